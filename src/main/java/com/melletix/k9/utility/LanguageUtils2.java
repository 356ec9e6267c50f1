/*
 * Stores the app-wide language in K9 for a given language code and saves it with K9.saveSettings.
 * Fifteen codes are passed through unchanged, and any other code falls back to English, so the
 * stored value is always one of those fifteen.
 */
package com.melletix.k9.utility;

import android.content.Context;

import com.melletix.k9.K9;

public class LanguageUtils2 {
    /**
     * The first comparison calls language.equals, so a null language throws NullPointerException
     * before anything is stored or saved. Example: "fr" matches no branch, so "en" is stored.
     */
    public static void setAppLanguage(Context base, String language) {
        if (language.equals("hi")) {
            K9.setLanguage("hi");
        } else if (language.equals("ar")) {
            K9.setLanguage("ar");
        } else if (language.equals("bn")) {
            K9.setLanguage("bn");
        } else if (language.equals("zh")) {
            K9.setLanguage("zh");
        } else if (language.equals("en")) {
            K9.setLanguage("en");
        } else if (language.equals("gu")) {
            K9.setLanguage("gu");
        } else if (language.equals("mr")) {
            K9.setLanguage("mr");
        } else if (language.equals("pa")) {
            K9.setLanguage("pa");
        } else if (language.equals("ru")) {
            K9.setLanguage("ru");
        } else if (language.equals("ta")) {
            K9.setLanguage("ta");
        } else if (language.equals("te")) {
            K9.setLanguage("te");
        } else if (language.equals("ur")) {
            K9.setLanguage("ur");
        } else if (language.equals("si")) {
            K9.setLanguage("si");
        } else if (language.equals("th")) {
            K9.setLanguage("th");
        } else if (language.equals("ko")) {
            K9.setLanguage("ko");
        } else {
            K9.setLanguage("en");
        }
        // Settings are saved on every call, including the fallback case, so repeating a call with
        // the same code writes them again.
        K9.saveSettings();
    }
}
