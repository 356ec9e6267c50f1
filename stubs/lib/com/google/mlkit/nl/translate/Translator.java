package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for ML Kit's Translator (com.google.mlkit:translate is not served). It translates word
 * by word with the word list the stand-in ships (TranslateLanguage): each run of letters found in
 * the source language's column becomes the word of its row in the target column; a word it does
 * not know, and all that is not a letter, stays as it is. Like the library it fails while either
 * language's model is not downloaded.
 */
public class Translator implements Closeable {
    private final TranslatorOptions options;
    private boolean closed;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded() {
        return downloadModelIfNeeded(new DownloadConditions.Builder().build());
    }

    public Task<Void> downloadModelIfNeeded(@NonNull DownloadConditions conditions) {
        RemoteModelManager manager = RemoteModelManager.getInstance();
        return Tasks.whenAll(
                manager.download(new TranslateRemoteModel.Builder(options.getSourceLanguage()).build(), conditions),
                manager.download(new TranslateRemoteModel.Builder(options.getTargetLanguage()).build(), conditions));
    }

    public Task<String> translate(@NonNull String text) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("Translator is closed"));
        }
        return RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class).continueWith(task -> {
            Set<TranslateRemoteModel> models = task.getResult();
            for (String language : new String[]{options.getSourceLanguage(), options.getTargetLanguage()}) {
                if (!models.contains(new TranslateRemoteModel.Builder(language).build())) {
                    throw new Exception("Translation model for " + language + " is not downloaded");
                }
            }
            return translateWords(text);
        });
    }

    private String translateWords(String text) {
        List<String[]> rows = TranslateLanguage.rows();
        List<String> codes = Arrays.asList(rows.get(0));
        int from = codes.indexOf(options.getSourceLanguage());
        int to = codes.indexOf(options.getTargetLanguage());
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            boolean word = isWordChar(text.codePointAt(i));
            while (i < text.length() && isWordChar(text.codePointAt(i)) == word) {
                i += Character.charCount(text.codePointAt(i));
            }
            String part = text.substring(start, i);
            out.append(word ? lookUp(rows, part, from, to) : part);
        }
        return out.toString();
    }

    private static String lookUp(List<String[]> rows, String word, int from, int to) {
        for (int r = 1; r < rows.size(); r++) {
            String[] row = rows.get(r);
            if (row[from].equalsIgnoreCase(word) && !row[to].isEmpty()) {
                return row[to];
            }
        }
        return word;
    }

    /** Letters and the vowel signs and other marks that belong to them. */
    private static boolean isWordChar(int c) {
        int type = Character.getType(c);
        return Character.isLetter(c) || type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }

    @Override
    public void close() {
        closed = true;
    }
}
