package com.melletix.k9.activity;

import android.os.Bundle;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

/** An account's mail: opened from Accounts with the account's uuid. */
public class MessageList extends K9Activity {
    public static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account2 account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (account == null) {
            account = Preferences.getPreferences(this).getDefaultAccount();
        }
        if (account != null) {
            setTitle(account.getDescription());
        }
    }
}
