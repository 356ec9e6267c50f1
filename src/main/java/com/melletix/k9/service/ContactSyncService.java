/*
 * Hosts a contact sync adapter that the system binds to: onBind hands out the binder of one
 * adapter shared by the whole process. The adapter is created once under a static lock. For each
 * sync request it either syncs the account whose details arrive in the extras, or every stored
 * account whose contact sync status is "1". Each sync uploads local contacts first and then pulls
 * server contacts.
 */
package com.melletix.k9.service;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;

import app.contacts.ContactsHelper;
import contacts.sync.SyncEngine;

public class ContactSyncService extends Service {

    /**
     * Guards the one-time creation of the static adapter so concurrent onCreate calls cannot build
     * two instances.
     */
    private static final Object syncAdapterLock = new Object();
    private static SyncAdapter syncAdapter = null;
    /**
     * Extra keys the requester must fill; all four must be present for a single-account sync.
     */
    String emailKey = "SYNC_EMAIL", passwordKey = "SYNC_PASSWORD", nameKey = "SYNC_NAME", webUrlKey = "SYNC_WEBURL";

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later the service is promoted to the foreground with notification id 1,
        // and onDestroy removes that notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationHelper.createSyncNotification(this));
        }

        Log.i("ContactSyncService", "Service created");

        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ContactSyncService", "Service destroyed");
        stopForeground(true);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so syncAdapter is set by the time the binder is
        // requested.
        return syncAdapter.getSyncAdapterBinder();
    }

    class SyncAdapter extends AbstractThreadedSyncAdapter {

        private final ContentResolver contentResolver;
        private Context context;

        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);

            this.context = context;
            contentResolver = context.getContentResolver();
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

            FileLogger.getInstance().logDebug("ContactSyncAdapter", "onPerformSync(): ");

            // Locking on the adapter instance keeps two syncs from running at once. The nested
            // blocks on the same object re-enter without blocking.
            synchronized (this) {

                // A null extras bundle ends the sync with nothing done.
                if (extras != null){
                    SyncEngine sc = new SyncEngine();

                    if (extras.get(emailKey) != null && extras.get(passwordKey) != null && extras.get(webUrlKey) != null && extras.get(nameKey) != null) {
                        FileLogger.getInstance().logDebug("ContactSyncAdapter", "onPerformSync(): start");
                        String email = extras.get(emailKey).toString();
                        String password = extras.get(passwordKey).toString();
                        String url = extras.get(webUrlKey).toString();
                        String name = extras.get(nameKey).toString();
                        synchronized (this) {
                            // Local changes go up before server contacts come down, in
                            // "com.bharatsync.communicator" as the account type.
                            sc.localToServer(context, url, email, password, ContactsHelper.application);
                            sc.serverToLocal(context, url, name, email, password, "com.bharatsync.communicator", ContactsHelper.application);
                        }
                        FileLogger.getInstance().logDebug("ContactSyncAdapter", "onPerformSync(): contact sync done: BOTH");
                    } else {
                        // No sync details in the extras: sync every account that has contact sync enabled
                        synchronized (this) {
                            for (Account2 account2 : Preferences.getPreferences(context).getAccounts()) {
                                if (account2 != null) {
                                    String email = account2.getEmail();
                                    String name = account2.getName();
                                    String password = account2.getPassword();
                                    String url = account2.getServerUrl();
                                    // Accounts whose contact sync status is anything other than
                                    // "1" are skipped.
                                    if (account2.getContactSyncStatus().equals("1")) {
                                        synchronized (this) {
                                            sc.localToServer(context, url, email, password, ContactsHelper.application);
                                            sc.serverToLocal(context, url, name, email, password, "com.bharatsync.communicator", ContactsHelper.application);
                                        }
                                        FileLogger.getInstance().logError("ContactSyncAdapter", "onPerformSync : onPeriodic contact sync done: " + "BUNDLE.EMPTY");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
