/*
 * Passes storage-volume removal to LocalStoreManager, keyed by the path taken from the intent's
 * data URI.
 */
package com.melletix.k9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melletix.k9.mailstore.LocalStoreManager;

import com.melletix.k9.utility.FileLogger;

/**
 * This broadcast receiver listens for ACTION_MEDIA_EJECT and ACTION_MEDIA_UNMOUNTED events
 * and tells the LocalStoreManager about the affected volume.
 */
public class StorageGoneReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        // An intent without a data URI or path names no volume, so it is dropped before logging.
        if (uri == null || uri.getPath() == null) {
            return;
        }
        FileLogger.getInstance().logDebug("StorageGoneReceiver", "" + intent);
        String path = uri.getPath();
        // Eject maps to the before-unmount hook and unmounted to the after-unmount hook; other
        // actions do nothing.
        if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
            LocalStoreManager.getInstance(context).onBeforeUnmount(path);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            LocalStoreManager.getInstance(context).onAfterUnmount(path);
        }
    }
}
