package com.google.mlkit.nl.translate;

/**
 * Stand-in for ML Kit's Translation entry point (com.google.mlkit:translate is not served): a
 * Translator for a language pair, translating word by word with the stand-in's word list.
 */
public class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
