package com.melletix.k9.activity;

/** The screen that lists an account's messages. */
public class MessageList extends K9Activity {
}
