/*
 * Runnable posted by DelayedDateListener that opens the activity's time picker for the same
 * button.
 */
package com.garvetia.leadsmanagement;

class OpenTimePickerTask implements Runnable {

    private final DelayedDateListener __dateListener;

    OpenTimePickerTask(DelayedDateListener dateListener) {
        __dateListener = dateListener;
    }

    @Override
    public void run() {
        __dateListener.activity.showTimePicker(__dateListener.button);
    }
}
