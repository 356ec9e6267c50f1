/*
 * Receives a delete reply on an OkHttp thread, hides the spinner and reads the body in full. It
 * then hands the body to DeleteResultRunnable on the UI thread, where the row changes happen; a
 * failed call only hides the spinner.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DeleteCallback implements Callback {
    final ActivityXgenStorageList owner;
    /**
     * -1 for a multi-selection delete, otherwise the grid index of the single deleted entry.
     */
    final int position;

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.d("ActivityXgenStorage", "onFailure: ");
        owner.hideLoading();
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        owner.hideLoading();
        String body = response.body().string();
        response.body().close();
        response.close();
        owner.runOnUiThread(new DeleteResultRunnable(this, body));
    }

    DeleteCallback(ActivityXgenStorageList owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
