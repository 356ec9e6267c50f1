/*
 * Reads three extras keyed under PREFIX and applies the new-mail notification setting to the
 * matching accounts. An account matches when allAccounts is true or its UUID equals accountUuid.
 * Each match is saved and logged with the start id, even when no notificationEnabled extra came.
 */
package com.melletix.k9.service;

import android.content.Context;
import android.content.Intent;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.FileLogger;

/**
 * Applies the settings another app sends with K9RemoteControl.set: the new-mail notification
 * switch, for the account named by accountUuid or for all accounts.
 */
public class RemoteControlService {
    public static final String PREFIX = "com.bharatsync.communicator.K9RemoteControl.";

    public static void set(Context context, Intent intent, Integer startId) {
        Preferences preferences = Preferences.getPreferences(context);
        boolean allAccounts = intent.getBooleanExtra(PREFIX + "allAccounts", false);
        String uuid = intent.getStringExtra(PREFIX + "accountUuid");
        String notificationEnabled = intent.getStringExtra(PREFIX + "notificationEnabled");
        for (Account2 account : preferences.getAccounts()) {
            if (allAccounts || account.getUuid().equals(uuid)) {
                if (notificationEnabled != null) {
                    // parseBoolean gives true only for "true" in any letter case; any other string
                    // turns notifications off.
                    account.setNotifyNewMail(Boolean.parseBoolean(notificationEnabled));
                }
                account.save(preferences);
                FileLogger.getInstance().logDebug("RemoteControlService", "set: account " + account.getUuid() + " start id " + startId);
            }
        }
    }
}
