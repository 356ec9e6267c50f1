/*
 * A dialog button listener that dismisses the dialog and leaves the activity open;
 * onAttendanceResponse uses it for its failed-response alert.
 */
package com.melletix.k9.attendance;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AttendanceScannerActivity activity;

    DismissDialogListener(AttendanceScannerActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
