/*
 * Immutable tagged result of a preview attempt, built only through the four static factories. Text
 * is set only for the TEXT type and is null for the others.
 */
package app.preview;

public class PreviewResult {
    public enum PreviewType {
        NONE, TEXT, ENCRYPTED, ERROR
    }

    private final PreviewType type;
    private final String text;

    private PreviewResult(PreviewType type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Callers must check isText or getType first. For NONE, ENCRYPTED and ERROR results this
     * throws instead of returning the stored null.
     */
    public String getText() {
        if (!isText()) {
            throw new IllegalStateException("Preview is not available");
        }

        return text;
    }

    public static PreviewResult encrypted() {
        return new PreviewResult(PreviewType.ENCRYPTED, null);
    }

    public static PreviewResult error() {
        return new PreviewResult(PreviewType.ERROR, null);
    }

    public static PreviewResult none() {
        return new PreviewResult(PreviewType.NONE, null);
    }

    public static PreviewResult text(String text) {
        return new PreviewResult(PreviewType.TEXT, text);
    }

    public PreviewType getType() {
        return type;
    }

    public boolean isText() {
        return type == PreviewType.TEXT;
    }

}
