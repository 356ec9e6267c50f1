package com.melletix.k9.service;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/** Robolectric's ContentResolver lacks isSyncPending: a sync is pending once it was requested. */
@Implements(ContentResolver.class)
public class SyncPendingShadow extends ShadowContentResolver {

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return getStatus(account, authority).syncRequests > 0;
    }
}
