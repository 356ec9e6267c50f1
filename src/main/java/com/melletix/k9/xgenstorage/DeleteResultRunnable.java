/*
 * Decodes the reply and, only on a true status, changes the matching list; in both modes the
 * server message is then shown as a toast. Each constructor sets exactly one of the two callbacks,
 * and run checks fileDeleteCallback first to choose the path.
 */
package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

import text.ScriptNames;

/**
 * Applies a delete reply on the UI thread, for the folder list (a DeleteCallback) or for the
 * search results (a FileDeleteCallback); the other callback is null.
 */
class DeleteResultRunnable implements Runnable {
    final DeleteCallback callback;
    final String body;
    final FileDeleteCallback fileDeleteCallback;

    @Override
    public void run() {
        if (fileDeleteCallback != null) {
            runForSearch();
            return;
        }
        try {
            JSONObject result = PayloadClient.decodePayload(body);
            if (result != null) {
                if (result.optBoolean("status")) {
                    // A real position removes that one row. A position of -1 comes from a
                    // multi-selection delete, so every selected row goes through clearSelection,
                    // which also closes selection mode.
                    if (callback.position != -1) {
                        callback.owner.itemAdapter.removeItem(callback.position);
                    } else {
                        // Delete operation was from one or more long pressed items
                        callback.owner.clearSelection();
                    }
                }
                ToastHelper.showToast(callback.owner.activity, ScriptNames.normalize(result.optString("message")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    DeleteResultRunnable(DeleteCallback callback, String body) {
        this.callback = callback;
        this.body = body;
        this.fileDeleteCallback = null;
    }

    /**
     * On a successful delete, removes the child at the stored group and child positions from the
     * search activity's adapter; the message toast is shown either way.
     */
    private void runForSearch() {
        try {
            JSONObject jsonResponse = PayloadClient.decodePayload(body);
            if (jsonResponse != null) {
                if (jsonResponse.optBoolean("status")) {
                    fileDeleteCallback.searchActivity.adapter.removeChild(fileDeleteCallback.groupPosition, fileDeleteCallback.childPosition);
                }
                ToastHelper.showToast(fileDeleteCallback.searchActivity.activity, ScriptNames.normalize(jsonResponse.optString("message")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DeleteResultRunnable(FileDeleteCallback fileDeleteCallback, String responseBody) {
        this.fileDeleteCallback = fileDeleteCallback;
        this.body = responseBody;
        this.callback = null;
    }
}
