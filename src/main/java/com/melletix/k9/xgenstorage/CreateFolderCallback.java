/*
 * Receives the reply to a create or rename folder request on an OkHttp thread, hides the spinner
 * and reads the body in full. It then hands the body, with the saved position and name, to
 * CreateFolderResultRunnable on the UI thread. A failed call only hides the spinner.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CreateFolderCallback implements Callback {
    final ActivityXgenStorageList owner;
    /**
     * -1 for a new folder, otherwise the grid index of the renamed folder.
     */
    final int position;
    final String folderName;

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
        owner.runOnUiThread(new CreateFolderResultRunnable(this, body));
    }

    CreateFolderCallback(ActivityXgenStorageList owner, int position, String folderName) {
        this.owner = owner;
        this.position = position;
        this.folderName = folderName;
    }
}
