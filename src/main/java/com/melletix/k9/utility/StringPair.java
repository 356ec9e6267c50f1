/*
 * Holds two strings fixed at construction and exposes them only through getFirst and getSecond,
 * with no setters.
 */
package com.melletix.k9.utility;

public class StringPair {
    private String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
