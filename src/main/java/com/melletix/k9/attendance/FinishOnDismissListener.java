/*
 * A dialog button listener that dismisses the dialog and then finishes the given activity;
 * onAttendanceError uses it when a request times out or finds no connection.
 */
package com.melletix.k9.attendance;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnClickListener {
    final AttendanceScannerActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
    }

    FinishOnDismissListener(AttendanceScannerActivity activity2) {
        this.activity = activity2;
    }
}
