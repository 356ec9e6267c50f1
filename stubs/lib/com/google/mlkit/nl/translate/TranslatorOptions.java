/*
 * Holds a translator's source and target language tags, compared by value; build() throws
 * IllegalArgumentException unless TranslateLanguage.fromLanguageTag knows both tags.
 */
package com.google.mlkit.nl.translate;

import java.util.Objects;

/**
 * Stand-in for ML Kit's TranslatorOptions (com.google.mlkit:translate is not served): the source
 * and target language of a Translator.
 */
public class TranslatorOptions {
    private final String sourceLanguage;
    private final String targetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatorOptions
                && Objects.equals(((TranslatorOptions) o).sourceLanguage, sourceLanguage)
                && Objects.equals(((TranslatorOptions) o).targetLanguage, targetLanguage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceLanguage, targetLanguage);
    }

    public static class Builder {
        private String sourceLanguage;
        private String targetLanguage;

        public Builder setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
            return this;
        }

        public TranslatorOptions build() {
            if (TranslateLanguage.fromLanguageTag(sourceLanguage) == null || TranslateLanguage.fromLanguageTag(targetLanguage) == null) {
                throw new IllegalArgumentException("Unsupported language pair " + sourceLanguage + " > " + targetLanguage);
            }
            return new TranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}
