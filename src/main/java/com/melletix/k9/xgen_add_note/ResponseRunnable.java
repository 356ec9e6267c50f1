/*
 * Handles an insert-note reply on the UI thread. It decodes the body and acts only if the echoed
 * token equals the screen's current authToken. If status is true, it appends the note on screen
 * and clears the input. The server's message is shown whatever the status. Mismatched, undecodable
 * or failing replies are only logged with the raw body.
 */
package com.melletix.k9.xgen_add_note;

import android.util.Log;

import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

import app.net.PayloadClient;

class ResponseRunnable implements Runnable {
    private final ResponseCallback callback;
    private final String body;

    ResponseRunnable(ResponseCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.owner.hideProgress();
        try {
            JSONObject mainJson = PayloadClient.decodePayload(body);
            if (mainJson != null && mainJson.optString("authToken", "").equals(callback.owner.authToken)) {
                if (mainJson.optBoolean("status")) {
                    // Uses the text kept from the request, not any note data in the reply.
                    callback.owner.addNote(callback.noteText);
                    callback.owner.binding.etInput.setText("");
                }
                ToastHelper.showToast(callback.owner.activity, mainJson.optString("message"));
            } else {
                callback.owner.hideProgress();
                Log.d("ActivityAddNote", "run: " + body);
            }
        } catch (Exception exp) {
            callback.owner.hideProgress();
            exp.printStackTrace();
            Log.d("ActivityAddNote", "run: " + body);
        }
    }
}
