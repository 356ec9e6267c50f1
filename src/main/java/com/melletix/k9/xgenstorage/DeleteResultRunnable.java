package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

import text.ScriptNames;

class DeleteResultRunnable implements Runnable {
    final DeleteCallback callback;
    final String body;

    @Override
    public void run() {
        try {
            JSONObject result = PayloadClient.decodePayload(body);
            if (result != null) {
                if (result.optBoolean("status")) {
                    // -1 means several selected files were deleted, so clearSelection removes
                    // those rows and ends action mode. Otherwise only the one row is removed.
                    if (callback.position != -1) {
                        callback.owner.itemAdapter.removeItem(callback.position);
                    } else {
                        // Delete operation was from one or more long pressed items
                        callback.owner.clearSelection();
                    }
                }
                // The server message is shown whether or not the delete succeeded.
                ToastHelper.showToast(callback.owner.activity, ScriptNames.normalize(result.optString("message")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    DeleteResultRunnable(DeleteCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }
}
