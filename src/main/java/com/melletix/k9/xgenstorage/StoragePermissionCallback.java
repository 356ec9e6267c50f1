/*
 * Handles the storage permission answer for a single-file download on versions below API 33. When
 * permission is granted and a network is present, it builds the same encrypted URL as
 * FileDownloadClickListener and starts downloadFiles with one entry keyed by file name. Without a
 * network it shows a toast instead. When permission is denied, it builds an info dialog whose
 * button leads through PermissionSettingsListener to the app settings.
 */
package com.melletix.k9.xgenstorage;

import permission.PermissionCallback;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.ToastHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import crypto.CipherUtil;

class StoragePermissionCallback implements PermissionCallback {
    final FileDownloadClickListener clickListener;

    @Override
    public void onGranted() {
        if (CommonUtils.isNetworkAvailable(clickListener.owner.activity)) {
            try {
                Map<String, String> urlMap = new HashMap<>();
                // Exceptions from building or encrypting the request are printed, and no download
                // starts.
                JSONObject body = clickListener.owner.buildFileDownloadRequest(clickListener.file.getFileId(), clickListener.file.getFileName());
                String url = clickListener.owner.account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                        + URLEncoder.encode(CipherUtil.encrypt(body.toString()));
                urlMap.put(clickListener.file.getFileName(), url);
                clickListener.owner.downloadFiles(urlMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showToast(clickListener.owner.activity, clickListener.owner.getString(R.string.no_internet));
        }
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        DialogHelper.createDialogWithListener(
                clickListener.owner.activity,
                clickListener.owner.getString(R.string.info),
                "Storage permission denied, kindly allow to download file", new PermissionSettingsListener(this)
        );
    }

    StoragePermissionCallback(FileDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
