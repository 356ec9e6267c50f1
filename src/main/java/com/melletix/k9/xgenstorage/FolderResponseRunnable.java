/*
 * Applies a create or rename response on the UI thread, using the position and name held by its
 * FolderRequestCallback. When the decoded payload has a true status, position -1 reloads the whole
 * folder list and any other position renames that grid item to the new name. The server message is
 * shown as a toast whenever a payload decodes, success or not.
 */
package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

import text.ScriptNames;

class FolderResponseRunnable implements Runnable {

    final FolderRequestCallback callback;
    final String responseBody;

    FolderResponseRunnable(FolderRequestCallback callback, String responseBody) {
        this.callback = callback;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        try {
            JSONObject res = PayloadClient.decodePayload(responseBody);
            if (res != null) {
                if (res.optBoolean("status")) {
                    if (callback.position == -1)
                        callback.activity.loadFolders();
                    else
                        callback.activity.folderAdapter.renameItem(callback.name, callback.position);
                }
                ToastHelper.showToast(callback.activity.context, ScriptNames.normalize(res.optString("message")));
            }
        } catch (Exception e) {
            // Decode or adapter errors are only logged, and the grid is left unchanged.
            e.printStackTrace();
        }
    }
}
