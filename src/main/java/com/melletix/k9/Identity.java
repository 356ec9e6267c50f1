package com.melletix.k9;

/** A sender identity of an account: the name and the address its messages go out under. */
public class Identity {
    private final String name;
    private final String email;

    public Identity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
