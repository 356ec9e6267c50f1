/*
 * Receives the result of a storage file delete request, hides the search screen's spinner, and
 * passes the response body to DeleteResultRunnable on the UI thread.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FileDeleteCallback implements Callback {
    final ActivityXgenStorageSearch searchActivity;
    /**
     * Positions of the tapped row, kept for the result handler.
     */
    final int groupPosition, childPosition;

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("ActivityXgenStorage", "onFailure: ");
        searchActivity.hideLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        searchActivity.hideLoading();
        String result = response.body().string();
        response.body().close();
        response.close();
        // The body is read and the response closed on the OkHttp thread; only the handling runs on
        // the UI thread.
        searchActivity.runOnUiThread(new DeleteResultRunnable(this, result));
    }

    FileDeleteCallback(ActivityXgenStorageSearch activity, int i, int j) {
        searchActivity = activity;
        groupPosition = i;
        childPosition = j;
    }
}
