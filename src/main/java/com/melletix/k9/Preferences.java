/*
 * Keeps one process-wide registry over a single Storage, listing accounts through a
 * comma-separated uuid string. Lookups build a fresh Account2 for each call, so two calls give
 * separate objects whose unsaved changes are not shared. A new account joins the list only when
 * Account2.save calls addAccount and then commits the handle.
 */
package com.melletix.k9;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import storage.OperationHandle;
import storage.Storage;

/**
 * The registry of accounts, kept in the settings storage: key "accountUuids" holds the uuids in
 * order, each account's values are under "<uuid>.".
 */
public class Preferences {
    private static Preferences preferences;

    private final Context context;
    private final Storage storage;

    private Preferences(Context context) {
        this.context = context;
        storage = new Storage(context);
    }

    public static synchronized Preferences getPreferences(Context context) {
        Context app = context.getApplicationContext();
        // A call with a different application context replaces the cached registry and its
        // Storage.
        if (preferences == null || preferences.context != app) {
            preferences = new Preferences(app);
        }
        return preferences;
    }

    public Storage getStorage() {
        return storage;
    }

    private List<String> getAccountUuids() {
        String uuids = storage.getString("accountUuids", "");
        // A missing or empty value gives an empty list, and "a,b" gives [a, b]. Both are copies
        // that addAccount may append to.
        return TextUtils.isEmpty(uuids) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(uuids.split(",")));
    }

    public List<Account2> getAccounts() {
        List<Account2> accounts = new ArrayList<>();
        for (String uuid : getAccountUuids()) {
            accounts.add(new Account2(this, uuid));
        }
        return accounts;
    }

    public Account2 getAccount(String uuid) {
        // A uuid from newAccount is not found here until that account has been saved.
        return uuid != null && getAccountUuids().contains(uuid) ? new Account2(this, uuid) : null;
    }

    public Account2 getAccountByEmail(String email) {
        for (Account2 account : getAccounts()) {
            // The first case-insensitive match in list order wins, and accounts without an email
            // are skipped.
            if (account.getEmail() != null && account.getEmail().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** The first account, or null when there is none. */
    public Account2 getDefaultAccount() {
        List<Account2> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** A new account, stored once it is saved. */
    public Account2 newAccount() {
        return new Account2(this, UUID.randomUUID().toString());
    }

    void addAccount(OperationHandle handle, String uuid) {
        List<String> uuids = getAccountUuids();
        // Duplicates are ignored. A new uuid goes last, so the default account stays first.
        if (!uuids.contains(uuid)) {
            uuids.add(uuid);
            handle.putString("accountUuids", TextUtils.join(",", uuids));
        }
    }
}
