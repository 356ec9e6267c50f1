package com.melletix.k9.view;

/** What is known of a message's encryption, shown by the crypto info dialog. */
public class CryptoInfo {
    public final String title;
    public final String text;

    public CryptoInfo(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
