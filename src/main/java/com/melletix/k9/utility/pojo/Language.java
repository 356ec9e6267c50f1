package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

/** One language of LanguageUtils' lists, read from JSON by Gson. */
@Keep
public class Language {
    private String langName;
    private int langId;
    private String langLocale;
    private String langDomain;

    public String getLangName() {
        return langName;
    }

    public int getLangId() {
        return langId;
    }

    public String getLangLocale() {
        return langLocale;
    }

    public String getLangDomain() {
        return langDomain;
    }
}
