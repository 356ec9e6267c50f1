/*
 * OkHttp callback for the insert-note request. It keeps the owning screen and the note text, and
 * reads the whole reply on OkHttp's thread. It then posts the body to ResponseRunnable, or the
 * failure to FailureRunnable, on the UI thread.
 */
package com.melletix.k9.xgen_add_note;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback implements Callback {
    final ActivityAddNote owner;
    final String noteText;

    ResponseCallback(ActivityAddNote addNote, String note) {
        owner = addNote;
        noteText = note;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.runOnUiThread(new FailureRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        response.body().close();
        response.close();
        owner.runOnUiThread(new ResponseRunnable(this, body));
    }
}
