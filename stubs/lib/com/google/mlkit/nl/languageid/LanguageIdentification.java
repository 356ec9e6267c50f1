package com.google.mlkit.nl.languageid;

/**
 * Stand-in for ML Kit's language identification entry point (com.google.mlkit:language-id is not
 * served). Only the member the translate screen calls: a client that tells the language from the
 * text's script (LanguageIdentifier).
 */
public class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
