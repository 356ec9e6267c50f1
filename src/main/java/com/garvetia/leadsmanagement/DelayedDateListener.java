/*
 * Handles the activity sheet's date pick by writing the chosen date to the activity's actionDate
 * as day/month/year with a one-based month. It then posts OpenTimePickerTask with a 20 ms delay
 * for the time step.
 */
package com.garvetia.leadsmanagement;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.widget.Button;
import android.widget.DatePicker;

class DelayedDateListener implements DatePickerDialog.OnDateSetListener {

    final ActivityLeadDetails activity;
    final Button button;

    @Override
    public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
        activity.actionDate = mDay + "/" + (mMonth + 1) + "/" + mYear;
        // the time picker opens shortly after the date picker closes
        new Handler().postDelayed(new OpenTimePickerTask(this), 20);
    }

    DelayedDateListener(ActivityLeadDetails activity, Button button) {
        this.activity = activity;
        this.button = button;
    }
}
