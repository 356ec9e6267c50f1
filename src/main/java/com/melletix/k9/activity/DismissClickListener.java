/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.melletix.k9.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final ActivityUpdateAlternativeEmail parent;

    DismissClickListener(ActivityUpdateAlternativeEmail parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
