package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

/**
 * Stand-in for ML Kit's TranslateRemoteModel (com.google.mlkit:translate is not served): the
 * translation model of one language, downloaded through RemoteModelManager.
 */
public class TranslateRemoteModel extends RemoteModel {
    private final String language;

    private TranslateRemoteModel(String language) {
        super(language);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {
        private final String language;

        public Builder(String language) {
            this.language = language;
        }

        public TranslateRemoteModel build() {
            if (TranslateLanguage.fromLanguageTag(language) == null) {
                throw new IllegalArgumentException("No translation model for " + language);
            }
            return new TranslateRemoteModel(language);
        }
    }
}
