/*
 * Starts the download of one file from its options sheet. It dismisses the sheet, builds the
 * encrypted download URL the same way ActivityXgenStorageList does, and passes a one-entry map
 * keyed by file name to downloadFiles. From API 33 it goes straight ahead when a network is
 * present. Older versions first request read and write external storage through
 * StoragePermissionCallback, which repeats the same steps once permission is granted.
 */
package com.melletix.k9.xgenstorage;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenstorage.model.StorageFile;

import permission.PermissionRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import crypto.CipherUtil;

class FileDownloadClickListener implements View.OnClickListener {
    final ActivityXgenStorageList owner;
    final StorageFile file;

    FileDownloadClickListener(ActivityXgenStorageList owner, StorageFile file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        owner.dismissFileOptions();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (CommonUtils.isNetworkAvailable(owner.activity)) {
                try {
                    Map<String, String> urlMap = new HashMap<>();
                    JSONObject body = owner.buildFileDownloadRequest(file.getFileId(), file.getFileName());
                    // The var parameter is the CipherUtil-encrypted getStorageFileData JSON,
                    // URL-encoded; any failure while building it is only printed.
                    String url = owner.account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                            + URLEncoder.encode(CipherUtil.encrypt(body.toString()));
                    urlMap.put(file.getFileName(), url);
                    owner.downloadFiles(urlMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showToast(owner.activity, owner.getString(R.string.no_internet));
            }
        } else {
            PermissionRequest.with(owner.activity)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new StoragePermissionCallback(this)).request();
        }
    }
}
