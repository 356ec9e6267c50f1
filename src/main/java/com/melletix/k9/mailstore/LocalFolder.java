package com.melletix.k9.mailstore;

/** A folder of an account as the local store keeps it. */
public class LocalFolder {
    private final String name;

    public LocalFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
