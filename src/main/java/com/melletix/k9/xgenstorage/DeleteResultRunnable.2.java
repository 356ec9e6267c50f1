package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

import text.ScriptNames;

/**
 * Runs on the UI thread. The row is removed only on a true status, and the server message is shown
 * whether or not the delete succeeded. The positions are those captured when the action started.
 */
class DeleteResultRunnable implements Runnable {
    final FileDeleteCallback callback;
    final String responseBody;

    @Override
    public void run() {
        try {
            JSONObject jsonResponse = PayloadClient.decodePayload(responseBody);
            if (jsonResponse != null) {
                if (jsonResponse.optBoolean("status")) {
                    callback.searchActivity.adapter.removeChild(callback.groupPosition, callback.childPosition);
                }
                ToastHelper.showToast(callback.searchActivity.activity, ScriptNames.decode(jsonResponse.optString("message")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DeleteResultRunnable(FileDeleteCallback fileDeleteCallback, String responseBody) {
        this.callback = fileDeleteCallback;
        this.responseBody = responseBody;
    }
}
