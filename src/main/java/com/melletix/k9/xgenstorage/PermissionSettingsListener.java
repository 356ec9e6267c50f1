/*
 * Dialog button handler that opens the app's settings so a denied storage permission can be
 * granted. It reaches the activity through the callback's click listener.
 */
package com.melletix.k9.xgenstorage;

import android.content.DialogInterface;

import permission.PermissionChecker;

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionChecker.openAppSettings(callback.clickListener.owner.activity);
    }

    PermissionSettingsListener(StoragePermissionCallback callback) {
        this.callback = callback;
    }
}
