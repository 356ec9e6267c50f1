/*
 * Applies a create or rename reply on the UI thread. On a true status, position -1 reloads the
 * current folder so the new folder appears, and any other position renames that grid row to the
 * new name. The server message is shown as a toast whenever the body decodes, whether the status
 * is true or not.
 */
package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

import text.ScriptNames;

class CreateFolderResultRunnable implements Runnable {
    final CreateFolderCallback callback;
    final String body;

    @Override
    public void run() {
        try {
            JSONObject result = PayloadClient.decodePayload(body);
            if (result != null) {
                if (result.optBoolean("status")) {
                    if (callback.position == -1) {
                        callback.owner.loadFolderContents();
                    } else {
                        callback.owner.itemAdapter.renameItem(callback.folderName, callback.position);
                    }

                }
                ToastHelper.showToast(callback.owner.activity, ScriptNames.normalize(result.optString("message")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    CreateFolderResultRunnable(CreateFolderCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }
}
