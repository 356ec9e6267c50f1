/*
 * Runs on the UI thread after an insert request fails at the network level. It ends the progress
 * indicator and shows the exception message as a toast.
 */
package com.melletix.k9.xgen_add_note;

import com.melletix.k9.utility.ToastHelper;

import java.io.IOException;

class FailureRunnable implements Runnable {
    private final ResponseCallback callback;
    private final IOException exception;

    FailureRunnable(ResponseCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.owner.hideProgress();
        ToastHelper.showToast(callback.owner.activity, exception.getMessage());
    }
}
