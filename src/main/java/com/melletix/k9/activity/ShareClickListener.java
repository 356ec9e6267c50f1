/*
 * Dialog button handler that dismisses the dialog and shares the saved place and coordinates
 * through the activity's shareLocation.
 */
package com.melletix.k9.activity;

import android.content.DialogInterface;

class ShareClickListener implements DialogInterface.OnClickListener {
    private final LocationSaveListener listener;

    ShareClickListener(LocationSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.activity.shareLocation(listener.place, listener.location.getLatitude(), listener.location.getLongitude());
    }
}
