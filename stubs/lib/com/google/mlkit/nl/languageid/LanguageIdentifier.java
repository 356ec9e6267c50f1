package com.google.mlkit.nl.languageid;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.Closeable;
import java.lang.Character.UnicodeScript;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for ML Kit's LanguageIdentifier (com.google.mlkit:language-id is not served). Instead of
 * the on-device model it tells the language from the script most of the text's letters are written
 * in: Latin is English, Devanagari is Hindi (Marathi when the text has the Marathi letter LLA),
 * Arabic script is Arabic (Urdu when it has letters only Urdu uses), and so on. Text without
 * letters, or in a script it does not know, is "und". Like the library it closes with the
 * lifecycle it observes, and answers through a Task on the main thread.
 */
public class LanguageIdentifier implements Closeable, DefaultLifecycleObserver {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static final Map<UnicodeScript, String> SCRIPTS = new EnumMap<>(UnicodeScript.class);

    static {
        SCRIPTS.put(UnicodeScript.LATIN, "en");
        SCRIPTS.put(UnicodeScript.DEVANAGARI, "hi");
        SCRIPTS.put(UnicodeScript.ARABIC, "ar");
        SCRIPTS.put(UnicodeScript.BENGALI, "bn");
        SCRIPTS.put(UnicodeScript.GUJARATI, "gu");
        SCRIPTS.put(UnicodeScript.KANNADA, "kn");
        SCRIPTS.put(UnicodeScript.TAMIL, "ta");
        SCRIPTS.put(UnicodeScript.TELUGU, "te");
        SCRIPTS.put(UnicodeScript.MALAYALAM, "ml");
        SCRIPTS.put(UnicodeScript.GURMUKHI, "pa");
        SCRIPTS.put(UnicodeScript.CYRILLIC, "ru");
        SCRIPTS.put(UnicodeScript.GREEK, "el");
        SCRIPTS.put(UnicodeScript.HEBREW, "he");
        SCRIPTS.put(UnicodeScript.THAI, "th");
        SCRIPTS.put(UnicodeScript.HAN, "zh");
        SCRIPTS.put(UnicodeScript.HIRAGANA, "ja");
        SCRIPTS.put(UnicodeScript.KATAKANA, "ja");
        SCRIPTS.put(UnicodeScript.HANGUL, "ko");
    }

    /** Letters Urdu writes and Arabic does not: tteh, ddal, rreh, noon ghunna, heh goal, yeh barree. */
    private static final String URDU_LETTERS = "\u0679\u0688\u0691\u06BA\u06C1\u06D2";
    /** Devanagari LLA, common in Marathi and not used in Hindi. */
    private static final char MARATHI_LLA = '\u0933';

    private boolean closed;

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(@NonNull String text) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("LanguageIdentifier is closed"));
        }
        return Tasks.call(() -> identify(text));
    }

    private static String identify(String text) {
        Map<UnicodeScript, Integer> letters = new EnumMap<>(UnicodeScript.class);
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (Character.isLetter(c)) {
                letters.merge(UnicodeScript.of(c), 1, Integer::sum);
            }
            i += Character.charCount(c);
        }
        UnicodeScript script = null;
        for (Map.Entry<UnicodeScript, Integer> entry : letters.entrySet()) {
            if (script == null || entry.getValue() > letters.get(script)) {
                script = entry.getKey();
            }
        }
        String language = script == null ? null : SCRIPTS.get(script);
        if (language == null) {
            return UNDETERMINED_LANGUAGE_TAG;
        }
        if (script == UnicodeScript.DEVANAGARI && text.indexOf(MARATHI_LLA) >= 0) {
            return "mr";
        }
        if (script == UnicodeScript.ARABIC) {
            for (char c : URDU_LETTERS.toCharArray()) {
                if (text.indexOf(c) >= 0) {
                    return "ur";
                }
            }
        }
        return language;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        close();
    }

    @Override
    public void close() {
        closed = true;
    }
}
