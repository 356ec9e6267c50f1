/*
 * Combines a bound service that hands the Android account framework a stub authenticator with a
 * static helper that creates this app's sync account. onCreate builds the authenticator and onBind
 * returns its binder. The authenticator yields null for addAccount and confirmCredentials and
 * throws UnsupportedOperationException elsewhere, so it creates no accounts itself. createAccount
 * instead calls AccountManager directly, using K9.getInstance() as the context.
 */
package com.dravitia.utility;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;

import com.melletix.k9.K9;

public class GenericAccountService extends Service {

    private static final String TAG = "GenericAccountService";

    /**
     * Set in onCreate and read in onBind; the framework runs onCreate first.
     */
    private GenericAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        Log.i(TAG, "Service created");
        authenticator = new GenericAccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    public class GenericAccountAuthenticator extends AbstractAccountAuthenticator {

        public GenericAccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response,
                                 String accountType,
                                 String authTokenType,
                                 String[] requiredFeatures,
                                 Bundle options) {
            // No Bundle and no use of response; createAccount below adds accounts without this
            // callback.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                         Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response,
                                     String accountType) {
            // The other callbacks throw, so token, feature and settings requests fail immediately.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                                   Account account,
                                   String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response,
                                  Account account,
                                  String[] features) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                        Account account,
                                        String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException();
        }
    }

    /** The app's account type, under which sync accounts are kept. */
    public static final String ACCOUNT_TYPE = "com.bharatsync.communicator";

    /**
     * The sync account of the given e-mail address. The first call adds it to the device's
     * accounts, syncable for the calendar and contacts, so the system runs the sync adapters for it.
     */
    public static Account createAccount(String email) {
        // Built before the add attempt, so the same Account is returned whether or not it was
        // newly added.
        Account account = new Account(email, ACCOUNT_TYPE);
        // addAccountExplicitly returns false when the account already exists or cannot be added.
        // Only a fresh add reaches the syncable settings, so a second call for the same email
        // leaves existing sync settings untouched. The platform allows this call only from an app
        // that owns the authenticator for ACCOUNT_TYPE.
        if (AccountManager.get(K9.getInstance()).addAccountExplicitly(account, null, null)) {
            // 1 marks the account syncable for the calendar authority, and the next line does the
            // same for contacts.
            ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, 1);
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
        }
        // Also returned after a failed add, so a caller can receive an Account that is not on the
        // device.
        return account;
    }
}
