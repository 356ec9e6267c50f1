package com.google.mlkit.nl.translate;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit's TranslateLanguage (com.google.mlkit:translate is not served). The languages
 * are those of the word list the stand-in ships, dictionary.tsv beside this file: a header row of
 * language codes, then one meaning a row with its word in each language (tab-separated, an empty
 * cell where a language has none). Translator translates with it word by word.
 */
public final class TranslateLanguage {
    private static List<String[]> rows;

    private TranslateLanguage() {
    }

    public static List<String> getAllLanguages() {
        return Collections.unmodifiableList(Arrays.asList(rows().get(0)));
    }

    /** The code ML Kit knows for a BCP-47 tag, or null when it has no model for it. */
    @Nullable
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        String code = languageTag.split("[-_]")[0].toLowerCase();
        return getAllLanguages().contains(code) ? code : null;
    }

    /** The header row of codes, then one row a meaning. */
    static synchronized List<String[]> rows() {
        if (rows == null) {
            List<String[]> read = new ArrayList<>();
            try (InputStream in = TranslateLanguage.class.getResourceAsStream("dictionary.tsv");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        read.add(line.split("\t", -1));
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("dictionary.tsv of the translation stand-in is missing", e);
            }
            rows = read;
        }
        return rows;
    }
}
