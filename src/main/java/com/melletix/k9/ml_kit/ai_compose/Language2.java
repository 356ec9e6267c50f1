package com.melletix.k9.ml_kit.ai_compose;

/** A language the AI compose screen can write in: its code and the name the spinner shows. */
public class Language2 {
    private final String code;
    private final String name;

    public Language2(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
