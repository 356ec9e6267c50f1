package com.melletix.k9.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melletix.k9.Account2;
import com.melletix.k9.AccountSummary;
import com.melletix.k9.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that lists the saved accounts and hands the one the user picks to onAccountSelected.
 * The app has no unified (special) accounts, so displaySpecialAccounts adds none to the list.
 */
public abstract class AccountList extends K9Activity {
    private final List<AccountSummary> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
        for (Account2 account : Preferences.getPreferences(this).getAccounts()) {
            accounts.add(new AccountSummary(account));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts));
        list.setOnItemClickListener((parent, view, position, id) -> onAccountSelected(accounts.get(position)));
    }

    protected abstract boolean displaySpecialAccounts();

    protected abstract void onAccountSelected(AccountSummary account);
}
