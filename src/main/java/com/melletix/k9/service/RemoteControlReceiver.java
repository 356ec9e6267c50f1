/*
 * Answers two broadcast actions. The set action is passed with its start id to
 * RemoteControlService. The account request fills the result extras with account UUIDs and
 * descriptions read from Preferences.
 */
package com.melletix.k9.service;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

import java.util.List;

import com.melletix.k9.utility.FileLogger;

public class RemoteControlReceiver extends CoreReceiver {

    @Override
    public Integer handleIntent(Context context, Intent intent, Integer startId) {
        FileLogger.getInstance().logDebug("RemoteControlReceiver", "onReceive " + intent);
        if ("com.bharatsync.communicator.K9RemoteControl.set".equals(intent.getAction())) {
            RemoteControlService.set(context, intent, startId);
            // The returned id is null once RemoteControlService has taken it; any other action
            // returns it unchanged.
            startId = null;  // handed over to RemoteControlService
        } else if ("com.bharatsync.communicator.K9RemoteControl.requestAccounts".equals(intent.getAction())) {
            try {
                Preferences prefs = Preferences.getPreferences(context);
                List<Account2> accounts = prefs.getAccounts();
                // Both arrays share one index, so element i of each describes the same account;
                // with no accounts both are empty.
                String[] accountUuids = new String[accounts.size()];
                String[] accountDescriptions = new String[accounts.size()];
                for (int i = 0; i < accounts.size(); i++) {
                    Account2 account = accounts.get(i);
                    accountUuids[i] = account.getUuid();
                    accountDescriptions[i] = account.getDescription();
                }
                // Passing true creates the result Bundle when none exists yet.
                BaseBundle resultExtras = getResultExtras(true);
                resultExtras.putStringArray("com.bharatsync.communicator.K9RemoteControl.accountUuids", accountUuids);
                resultExtras.putStringArray("com.bharatsync.communicator.K9RemoteControl.accountDescriptions", accountDescriptions);
            } catch (Exception e) {
                // Failures are only logged, so any array not yet added is missing from the reply.
                FileLogger.getInstance().logError("RemoteControlReceiver", "Could not handle K9_RESPONSE_INTENT: " + e);
            }
        }
        return startId;
    }
}
