/*
 * Receives the OkHttp result of a create or rename request. On failure it only hides the spinner.
 * On a response it hides the spinner, reads and closes the body on the network thread, then passes
 * the text to FolderResponseRunnable on the UI thread together with the stored position and name.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FolderRequestCallback implements Callback {
    final ActivityXgenStorageMain activity;
    /**
     * -1 for a create, otherwise the grid position of the folder being renamed.
     */
    final int position;
    final String name;

    FolderRequestCallback(ActivityXgenStorageMain activity, int pos, String name) {

        this.activity = activity;
        this.position = pos;
        this.name = name;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("ActivityXgenStorage", "onFailure: ");
        activity.hideLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.hideLoading();
        final String body = response.body().string();
        response.body().close();
        response.close();
        activity.runOnUiThread(new FolderResponseRunnable(this, body));
    }
}
