/*
 * Supplies the app's language choices as lists of Language objects, parsed by Gson from JSON text
 * held inline. getLanguages and getAlternateLanguages are the entry points: they delegate to the
 * default and the regional list. getLanguageNames and findLanguageByLocale both read through
 * getLanguages. getLanguageIndex finds where the locale saved in LocalePrefs sits in a list the
 * caller passes in. getLanguageOptions builds a separate, hand-written list of Language2 code and
 * name pairs. Each call parses again and returns a new list, so a caller may change its copy
 * without affecting other callers.
 */
package com.melletix.k9.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.melletix.k9.utility.pojo.Language;
import com.melletix.k9.ml_kit.ai_compose.Language2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LanguageUtils {

    /**
     * Names come out in the same order as the entries of the list from getLanguages, one per
     * entry.
     */
    public static ArrayList<String> getLanguageNames() {
        ArrayList<String> languageNames = new ArrayList<>();
        for (Language language: getLanguages()) {
            languageNames.add(language.getLangName());
        }
        return languageNames;
    }

    // built-in language list, parsed from JSON
    public static ArrayList<Language> getDefaultLanguages() {
        // Holds 23 entries; langId repeats (several share -1, and Kannada and both kazakh entries
        // share 6), so it cannot serve as a key. Locale strings such as kk and kk-KZ are distinct
        // and are only matched as whole strings.
        return new Gson().fromJson("[{\"langName\":\"Arabic (\u0627\u0627\u0644\u0639\u0631\u0628\u064a\u0629)\",\"langId\":-1,\"langLocale\":\"ar\",\"langDomain\":\"ar-mail.example\"},{\"langName\":\"Assamese(\u0985\u09b8\u09be\u09ae\u09cd\u09af\u09c7\u09b8\u09c7)\",\"langId\":9,\"langLocale\":\"as\",\"langDomain\":\"as-mail.example\"},{\"langName\":\"Bangla (\u09ac\u09be\u0982\u09b2\u09be)\",\"langId\":8,\"langLocale\":\"bn\",\"langDomain\":\"bn-mail.example\"},{\"langName\":\"Chinese (\u4e2d\u6587)\",\"langId\":-1,\"langLocale\":\"zh\",\"langDomain\":\"zh-mail.example\"},{\"langName\":\"English (\u0905\u0902\u0917\u094d\u0930\u0947\u091c\u093c\u0940)\",\"langId\":-1,\"langLocale\":\"en\",\"langDomain\":\"mail.example\"},{\"langName\":\"Gujarati (\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0)\",\"langId\":1,\"langLocale\":\"gu\",\"langDomain\":\"gu-mail.example\"},{\"langName\":\"Hindi (\u0939\u093f\u0902\u0926\u0940)\",\"langId\":0,\"langLocale\":\"hi\",\"langDomain\":\"hi-mail.example\"},{\"langName\":\"Japanese (\u65e5\u672c\u4eba)\",\"langId\":-1,\"langLocale\":\"ja\",\"langDomain\":\"ja-mail.example\"},{\"langName\":\"Kannada (\u0c95\u0ca8\u0ccd\u0ca8\u0ca1)\",\"langId\":6,\"langLocale\":\"kn\",\"langDomain\":\"kn-mail.example\"},{\"langName\":\"kazakh (cyrillic)\",\"langId\":6,\"langLocale\":\"kk\",\"langDomain\":\"mail.example\"},{\"langName\":\"kazakh (latin)\",\"langId\":6,\"langLocale\":\"kk-KZ\",\"langDomain\":\"mail.example\"},{\"langName\":\"Korean (\ud55c\uad6d\uc5b4)\",\"langId\":-1,\"langLocale\":\"ko\",\"langDomain\":\"ko-mail.example\"},{\"langName\":\"Malayalam (\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02)\",\"langId\":3,\"langLocale\":\"ml\",\"langDomain\":\"ml-mail.example\"},{\"langName\":\"Marathi (\u092e\u0930\u093e\u0920\u0940)\",\"langId\":10,\"langLocale\":\"mr\",\"langDomain\":\"mr-mail.example\"},{\"langName\":\"Odia (\u0b13\u0b21\u0b3c\u0b3f\u0b06 \u0b2d\u0b3e\u0b37\u0b3e)\",\"langId\":7,\"langLocale\":\"n/a\",\"langDomain\":\"\"},{\"langName\":\"Punjabi (\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40 \u0a26\u0a47)\",\"langId\":2,\"langLocale\":\"pa\",\"langDomain\":\"pa-mail.example\"},{\"langName\":\"Russia (\u0420\u043e\u0441\u0441\u0438\u044f)\",\"langId\":-1,\"langLocale\":\"ru\",\"langDomain\":\"ru-mail.example\"},{\"langName\":\"Russia cyrillic(\u0420\u043e\u0441\u0441\u0438\u044f)\",\"langId\":-1,\"langLocale\":\"ru-KZ\",\"langDomain\":\"mail.example\"},{\"langName\":\"Sinhala (\u0dc3\u0dd2\u0d82\u0dc4\u0dbd)\",\"langId\":-1,\"langLocale\":\"si\",\"langDomain\":\"si-mail.example\"},{\"langName\":\"Tamil (\u0ba4\u0bae\u0bbf\u0bb4\u0bcd)\",\"langId\":4,\"langLocale\":\"ta\",\"langDomain\":\"ta-mail.example\"},{\"langName\":\"Telugu (\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41)\",\"langId\":5,\"langLocale\":\"te\",\"langDomain\":\"te-mail.example\"},{\"langName\":\"Thai (\u0e44\u0e17\u0e22)\",\"langId\":-1,\"langLocale\":\"th\",\"langDomain\":\"th-mail.example\"},{\"langName\":\"Urdu (\u0627\u0631\u062f\u0648)\",\"langId\":-1,\"langLocale\":\"ur\",\"langDomain\":\"ur-mail.example\"}]",
                new TypeToken<ArrayList<Language>>(){}.getType());
    }

    /**
     * Linear scan that returns the first entry whose langLocale equals the argument ignoring case,
     * or null if none does. For example, HI finds the hi entry, but hi-IN finds nothing because
     * the whole string must match. A null argument also yields null, since equalsIgnoreCase(null)
     * is false.
     */
    public static Language findLanguageByLocale(String locLanguage) {
        Language match = null;
        for (Language language: getLanguages()) {
            if (language.getLangLocale().equalsIgnoreCase(locLanguage)) {
                match = language;
                break;
            }
        }
        return match;
    }

    /**
     * Built by hand with 13 code and name pairs, independent of both JSON lists. It includes ne,
     * which neither JSON list has, so its codes do not line up one-to-one with
     * findLanguageByLocale.
     */
    public static ArrayList<Language2> getLanguageOptions(){
        ArrayList<Language2> langList = new ArrayList<>();
        langList.add(new Language2("en", "English"));
        langList.add(new Language2("hi", "Hindi"));
        langList.add(new Language2("as", "Assamese"));
        langList.add(new Language2("bn", "Bangla"));
        langList.add(new Language2("gu", "Gujarati"));
        langList.add(new Language2("kn", "Kannada"));
        langList.add(new Language2("ml", "Malayalam"));
        langList.add(new Language2("mr", "Marathi"));
        langList.add(new Language2("ne", "Nepali"));
        langList.add(new Language2("pa", "Punjabi"));
        langList.add(new Language2("ta", "Tamil"));
        langList.add(new Language2("te", "Telugu"));
        langList.add(new Language2("ur", "Urdu"));

        return langList;
    }

    // alternate built-in language list, parsed from JSON
    public static ArrayList<Language> getRegionalLanguages() {
        // Holds 14 entries, and English uses the locale en-IN here. A saved code of en therefore
        // matches nothing in this list, and getLanguageIndex would fall back to 0.
        return new Gson().fromJson("[{\"langName\":\"English\",\"langId\":-1,\"langLocale\":\"en-IN\",\"langDomain\":\"mail.example\"},{\"langName\":\"Assamese\",\"langId\":9,\"langLocale\":\"as\",\"langDomain\":\"as-mail.example\"},{\"langName\":\"Bangla\",\"langId\":8,\"langLocale\":\"bn\",\"langDomain\":\"bn-mail.example\"},{\"langName\":\"Gujarati\",\"langId\":1,\"langLocale\":\"gu\",\"langDomain\":\"gu-mail.example\"},{\"langName\":\"Hindi\",\"langId\":0,\"langLocale\":\"hi\",\"langDomain\":\"hi-mail.example\"},{\"langName\":\"Kannada\",\"langId\":6,\"langLocale\":\"kn\",\"langDomain\":\"kn-mail.example\"},{\"langName\":\"Malayalam\",\"langId\":3,\"langLocale\":\"ml\",\"langDomain\":\"ml-mail.example\"},{\"langName\":\"Marathi\",\"langId\":10,\"langLocale\":\"mr\",\"langDomain\":\"mr-mail.example\"},{\"langName\":\"Odia\",\"langId\":7,\"langLocale\":\"n/a\",\"langDomain\":\"\"},{\"langName\":\"Punjabi\",\"langId\":2,\"langLocale\":\"pa\",\"langDomain\":\"pa-mail.example\"},{\"langName\":\"Sinhala\",\"langId\":-1,\"langLocale\":\"si\",\"langDomain\":\"si-mail.example\"},{\"langName\":\"Tamil\",\"langId\":4,\"langLocale\":\"ta\",\"langDomain\":\"ta-mail.example\"},{\"langName\":\"Telugu\",\"langId\":5,\"langLocale\":\"te\",\"langDomain\":\"te-mail.example\"},{\"langName\":\"Urdu\",\"langId\":-1,\"langLocale\":\"ur\",\"langDomain\":\"ur-mail.example\"}]",
                new TypeToken<ArrayList<Language>>(){}.getType());
    }

    // index of the saved locale in the list
    public static int getLanguageIndex(Context cxt, ArrayList<Language> languageList) {
        // The saved code is compared to each entry's langLocale ignoring case, as
        // findLanguageByLocale does.
        String selectedLangCode = LocalePrefs.getLocale(cxt);
        // Returning 0 when nothing matches, or when the list is empty, looks the same to the
        // caller as a match on the first entry.
        int index=0; //default position 0
        for (Language lang: languageList) {
            if (lang.getLangLocale().equalsIgnoreCase(selectedLangCode)) {
                index = languageList.indexOf(lang);
                break;
            }
        }
        return  index;
    }

    /**
     * Changing which list this returns changes both getLanguageNames and findLanguageByLocale,
     * since both read through it.
     */
    public static ArrayList<Language> getLanguages() {
        return getDefaultLanguages();
    }

    /**
     * Returns the 14-entry regional list instead of the 23-entry default one.
     */
    public static ArrayList<Language> getAlternateLanguages() {
        return getRegionalLanguages();
    }
}
