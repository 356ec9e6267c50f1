/*
 * Holds the four AI compose choices as plain strings, each with a getter and a setter. Nothing is
 * checked or given a default, so a field reads null until it is set. @Keep marks the class and its
 * members to be kept when code shrinking runs.
 */
package com.melletix.k9.ml_kit.ai_compose;

import androidx.annotation.Keep;

/** The AI compose choices saved per account. */
@Keep
public class AiComposeFilterData {
    private String tone;
    private String length;
    private String language;
    private String creativity;

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCreativity() {
        return creativity;
    }

    public void setCreativity(String creativity) {
        this.creativity = creativity;
    }
}
