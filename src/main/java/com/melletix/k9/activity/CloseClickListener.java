/*
 * Dialog button handler that dismisses the dialog and finishes the activity of the
 * LocationSaveListener it was built with.
 */
package com.melletix.k9.activity;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    private final LocationSaveListener listener;

    CloseClickListener(LocationSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.activity.finish();
    }
}
