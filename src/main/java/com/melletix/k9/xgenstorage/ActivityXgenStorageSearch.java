/*
 * Searches the account's remote storage by keyword and search type, shows the matches in an
 * expandable list, and lets the user share a link to a file, delete it, download it, or open a
 * folder's contents. Each request is a JSON object posted to the same storage endpoint through
 * PayloadClient. OkHttp runs the callbacks off the main thread, and they hand UI work back with
 * runOnUiThread. Results live in one list that the adapter also holds, and each search refills
 * that list in place. Downloads run in an AsyncTask that writes into the public Downloads
 * directory and reports progress in the shared progress views. A broadcast receiver, registered in
 * onStart, turns DownloadManager completion events into toasts.
 */
package com.melletix.k9.xgenstorage;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.LocaleContextHelper;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenstorage.model.SearchFileModel;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageSearchModel;

import app.net.PayloadClient;
import app.ui.binding.StorageSearchBinding;
import app.ui.search.StorageSearchAdapter;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import text.ScriptNames;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The adapter calls back into this activity through onFileAction and onFolderAction, and the
 * search button sends its clicks to onClick.
 */
public class ActivityXgenStorageSearch extends AppCompatActivity implements StorageSearchAdapter.OnSearchActionListener, View.OnClickListener {

    Activity activity;
    StorageSearchBinding binding;
    StorageSearchAdapter adapter;
    /**
     * Resolved from the launch intent in loadAccount; every request reads its email and server
     * URL, so it must be set before any search or file action.
     */
    private Account2 account;
    /**
     * Handed to the adapter in onCreate and never reassigned, so searches must clear and refill
     * this same instance for the list to update.
     */
    private final ArrayList<StorageSearchModel> searchResults = new ArrayList<>();
    /**
     * Set to true in onPreExecute and back to false in onPostExecute of the download task.
     */
    private boolean downloading;
    private DownloadFilesTask downloadTask;
    private final int firstRequestCode = 100, secondRequestCode = 101;

    /**
     * The "account_uid" extra is the key that loadAccount reads. SINGLE_TOP makes a launch reuse
     * an instance that is already at the top of the stack instead of stacking a second one.
     */
    public static void startWithAccount(Context context, String accountUid) {
        Intent intent = new Intent(context, ActivityXgenStorageSearch.class);
        intent.putExtra("account_uid", accountUid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Calls the endpoint's "storagesearch" operation. searchType is the "0"/"1"/"2" code chosen in
     * onClick, or "" when no radio button is checked.
     */
    private void searchStorage(String searchKeyword, String searchType) {
        showLoading();
        try {
            String eid = account.getEmail();
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("flag", "storagesearch");
            requestJSON.put("eid", eid);
            requestJSON.put("st", searchType);
            requestJSON.put("srchstr", searchKeyword);
            requestJSON.put("source", "mo");
            // The key input is the other request values joined in field order: flag, eid, st,
            // srchstr, then source. For example, keyword "cv" with type "0" gives "storagesearch"
            // + email + "0" + "cv" + "mo".
            requestJSON.put("key", KeyGenerator2.generateKey("storagesearch" + eid + searchType + searchKeyword + "mo"));
            PayloadClient.createClient().newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", requestJSON)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only hides the spinner and logs; the user sees no message.
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The spinner is hidden before the body is parsed, so it also disappears when
                    // decoding fails or returns null.
                    hideLoading();
                    String result = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        // If decoding throws, the catch below swallows it. If it returns null, the
                        // UI runnable does nothing, so the old results stay on screen.
                        final JSONObject jsonObject = PayloadClient.decodePayload(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonObject != null) {
                                    if (jsonObject.optBoolean("status")) {
                                        // The "response" field holds a JSON array string that Gson
                                        // maps into model objects; the local list shadows the
                                        // searchResults field.
                                        ArrayList<StorageSearchModel> searchResults = new Gson().fromJson(jsonObject.optString("response"), new TypeToken<List<StorageSearchModel>>() {
                                        }.getType());
                                        showSearchResults(searchResults, searchType);
                                    } else {
                                        // When status is false or missing, the server's message is
                                        // shown after ScriptNames.normalize.
                                        DialogHelper.createInfoDialog(activity, getString(R.string.info),
                                                ScriptNames.normalize(jsonObject.optString("message"))).show();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread. It prepares each item's child list before adding it, because the
     * adapter and onFolderAction read getContentArrayList. It then switches the adapter to the
     * searched type and collapses every group so no expanded row points at replaced data.
     */
    private void showSearchResults(ArrayList<StorageSearchModel> searchResults, String searchType) {
        this.searchResults.clear();
        for (StorageSearchModel item : searchResults)
            item.setContentArrayList();
        this.searchResults.addAll(searchResults);
        adapter.setViewMode(searchType);
        adapter.notifyDataSetChanged();
        adapter.collapseAllGroups(binding.folderListView);
    }

    /**
     * Sends a "storagefiledelete" request with the file id as "mids". The group and child
     * positions are passed to FileDeleteCallback so the result can be tied to the row that was
     * tapped.
     */
    private void deleteFile(String fileId, int groupPosition, int childPosition) {
        try {
            showLoading();
            String eid = account.getEmail();
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("flag", "storagefiledelete");
            requestJSON.put("eid", eid);
            requestJSON.put("mids", fileId);
            requestJSON.put("source", "mo");
            requestJSON.put("key", KeyGenerator2.generateKey("storagefiledelete" + eid + fileId + "mo"));
            PayloadClient.createClient().newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", requestJSON)).enqueue(new FileDeleteCallback(this, groupPosition, childPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a new background task only when the map has at least one entry; an empty or null map
     * does nothing. The field keeps a reference to the latest task, and an earlier one is not
     * cancelled.
     */
    private void downloadFiles(Map<String, String> fileNamesUrlMap) {
        try {
            if (fileNamesUrlMap != null && fileNamesUrlMap.size() > 0) {
                downloadTask = new DownloadFilesTask(fileNamesUrlMap);
                downloadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileAction(SearchFileModel searchModel, int groupPosition, int childPosition, int actionType) {
        if (actionType == 1) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File Link");
                JSONObject jsonRequest = buildFileDataRequest(searchModel.getFileId(), searchModel.getFileName());
                // The link is the storage endpoint with the "getStorageFileData" request,
                // encrypted by CipherUtil and URL-encoded, as its single "var" query parameter.
                // Action 3 builds the same URL for downloading.
                String url = account.getServerUrl() + "webapi/createuser/storage.jsp" + "?var=" + URLEncoder.encode(CipherUtil.encrypt(jsonRequest.toString()));
                String shareBody = "Please click to download " + url;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(shareIntent, "Choose"));
            } catch (Exception ignore) {
            }
        } else if (actionType == 2) {
            String message = getString(R.string.delete_file_msg, searchModel.getFileName());
            DialogHelper.buildDialog(activity, getString(R.string.alert), message, getString(R.string.delete), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Network availability is checked when the user confirms, not when the
                            // dialog opens.
                            dialog.dismiss();
                            if (CommonUtils.isNetworkAvailable(activity)) {
                                deleteFile(searchModel.getFileId(), groupPosition, childPosition);
                            } else {
                                ToastHelper.showToast(activity, getString(R.string.no_internet));
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (actionType == 3) {
            if (CommonUtils.isNetworkAvailable(activity)) {
                try {
                    Map<String, String> fileNameUrlMap = new HashMap<>();
                    JSONObject jsonRequest = buildFileDataRequest(searchModel.getFileId(), searchModel.getFileName());
                    String url = account.getServerUrl() + "webapi/createuser/storage.jsp" + "?var=" + URLEncoder.encode(CipherUtil.encrypt(jsonRequest.toString()));
                    // The file name is the map key, so it becomes the saved file's name inside
                    // Downloads.
                    fileNameUrlMap.put(searchModel.getFileName(), url);
                    downloadFiles(fileNameUrlMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showToast(activity, getString(R.string.no_internet));
            }
        }
    }

    /**
     * Builds the signed "getStorageFileData" request for one file id; fileName is not used. If an
     * exception occurs, it returns whatever was built so far: null if it failed before the object
     * was created, otherwise a partly filled object.
     */
    private JSONObject buildFileDataRequest(String fileId, String fileName) {
        JSONObject request = null;
        try {
            String eid = account.getEmail();
            request = new JSONObject();
            request.put("flag", "getStorageFileData");
            request.put("eid", eid);
            request.put("muid", fileId);
            request.put("source", "mo");
            request.put("key", KeyGenerator2.generateKey("getStorageFileData" + eid + fileId + "mo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void onFolderAction(StorageSearchModel searchModel, int groupPosition, int childPosition) {
        ArrayList<StorageFolder> storageFolders = new ArrayList<>();
        for (SearchFileModel item : searchModel.getContentArrayList()) {
            StorageFolder folder = new StorageFolder(item.getFileName(), item.getFileId());
            storageFolders.add(folder);
        }
        if (storageFolders.size() > 0) {
            ActivityXgenStorageList.startWithFolderList(activity, account.getUuid(), storageFolders);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        String keyWord = binding.searchEditText.getText().toString().trim();
        // Radio choices map to "0" file, "1" file type, "2" folder; with none checked, "" is sent
        // as the type.
        String searchMode = "";
        if (binding.typesRadioGroup.getCheckedRadioButtonId() == R.id.rbFile) {
            searchMode = "0";
        } else if (binding.typesRadioGroup.getCheckedRadioButtonId() == R.id.rbFileType) {
            searchMode = "1";
        } else if (binding.typesRadioGroup.getCheckedRadioButtonId() == R.id.rbFolder) {
            searchMode = "2";
        }
        // The keyword is trimmed first, so input that is only spaces counts as empty and no
        // request is made.
        if (TextUtils.isEmpty(keyWord)) {
            ToastHelper.showToast(activity, getString(R.string.enter_search_text));
        } else {
            CommonUtils.hideKeyboard(activity, binding.searchEditText);
            if (CommonUtils.isNetworkAvailable(activity)) {
                searchStorage(keyWord, searchMode);
            } else {
                ToastHelper.showToast(activity, getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated before setContentView, and every view access below goes
        // through it.
        binding = StorageSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        // If the account is missing, loadAccount finishes the activity, but the rest of onCreate
        // still runs and sets up the adapter.
        loadAccount(getIntent());
        // The adapter receives the searchResults field itself, which is why showSearchResults only
        // mutates that list.
        adapter = new StorageSearchAdapter(activity, searchResults, this);
        binding.folderListView.setAdapter(adapter);
        // The list shows emptyText while it has no groups, for example before the first search or
        // after a search with no matches.
        binding.folderListView.setEmptyView(binding.emptyText);
        binding.searchButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that case is ignored here.
            unregisterReceiver(downloadCompleteReceiver);
        } catch (IllegalArgumentException ignore) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every onStart. The filter matches only the system's download-complete
        // broadcast.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the broadcast has no id; the query then matches no row and nothing
            // is shown.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String successMessage = "File Downloaded to " + Environment.DIRECTORY_DOWNLOADS + File.separator + "XGen Email";
            try {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterByStatus(1023);
                query.setFilterById(downloadId);
                // Reports the status of the download named in the broadcast
                Cursor c = downloadManager.query(query);
                // An empty cursor, meaning an unknown id, produces no toast but still reaches
                // close.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    // Paused, pending and running give no message. Success gives one message. A
                    // failure maps insufficient space to its own text and every other reason to
                    // the generic text.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            ToastHelper.showToast(context, successMessage);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            switch (reason) {
                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                case DownloadManager.ERROR_UNKNOWN:
                                case DownloadManager.ERROR_FILE_ERROR:
                                    ToastHelper.showToast(context, "Unable to download file");
                                    break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    ToastHelper.showToast(context, "Unable to download file, insufficient storage.");
                                    break;
                                default:
                                    ToastHelper.showToast(context, "Unable to download file");
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Downloads each file in the name-to-URL map, one after another, on a background thread. It
     * records per-name success and reports one combined toast when finished.
     */
    public class DownloadFilesTask extends AsyncTask<Void, Void, Void> {

        Map<String, String> filesToDownload;
        /**
         * Keyed by file name, so two requests with the same name share one entry, and the last
         * result wins.
         */
        Map<String, Boolean> downloadResults = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
            showProgress("starting download ...");
        }

        public DownloadFilesTask(Map<String, String> filesToDownload) {
            this.filesToDownload = filesToDownload;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground runs off the main thread; showProgress posts its view changes with
            // runOnUiThread, so it can be called here.
            showProgress("Downloading ...");
            for (String fName : filesToDownload.keySet()) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(directory, fName);
                    // The target is resolved against Downloads and must stay inside it. For
                    // example, "../x" resolves outside, so an IOException is thrown and the name
                    // is recorded as failed without any connection being made.
                    if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fName);
                    }
                    URL url = new URL(filesToDownload.get(fName));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    int fileLength = connection.getContentLength();
                    // Percentages are shown only for files larger than 1,000,000 bytes. An unknown
                    // length is reported as -1, which also turns them off.
                    boolean showProgress = (1000000 < fileLength);
                    input = new BufferedInputStream(connection.getInputStream());
                    directory.mkdirs();
                    output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (showProgress) {
                            // Multiplying before dividing keeps the integer math exact. For
                            // example, 500,000 bytes read of 2,000,000 gives 50,000,000 /
                            // 2,000,000 = 25%.
                            int prog = (int) ((total * 100) / fileLength);
                            showProgress("Downloading " + prog + "%");
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // Marked true only after the whole body has been written and both streams have
                    // closed without error.
                    downloadResults.put(fName, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadResults.put(fName, false);
                } finally {
                    try {
                        if (output != null) output.close();
                    } catch (IOException ignore) {
                    }
                    try {
                        if (input != null) input.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after every file has been attempted, so the views can be
            // changed directly.
            downloading = false;
            hideLoading();
            boolean success = true;
            // success stays true only while every entry is true; the first false ends the loop.
            // For example, {a: true, b: false} gives false. An empty map leaves success true.
            for (String fileName : downloadResults.keySet()) {
                if (success)
                    success = downloadResults.get(fileName);
                else
                    break;
            }
            if (success)
                ToastHelper.showToast(activity, "File(s) downloaded to Download folder");
            else
                ToastHelper.showToast(activity, "Some files not downloaded.");
        }
    }

    /**
     * Shows the spinner together with a status line. Because it posts to the UI thread, callers on
     * any thread can use it, but updates appear slightly later.
     */
    private void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progressBinding.progressBar.setVisibility(View.VISIBLE);
                binding.progressBinding.progressText.setVisibility(View.VISIBLE);
                binding.progressBinding.progressText.setText(message);
            }
        });
    }

    /**
     * Shows only the spinner; any status text from an earlier showProgress stays as it was.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progressBinding.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides both the spinner and the text. It is package-private so FileDeleteCallback can call it
     * from an OkHttp thread, and posting to the UI thread makes that allowed.
     */
    final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progressBinding.progressBar.setVisibility(View.GONE);
                binding.progressBinding.progressText.setVisibility(View.GONE);
            }
        });
    }

    private void loadAccount(Intent intent) {
        // Reads the same "account_uid" extra that startWithAccount puts in the intent.
        String accountUuid = intent.getStringExtra("account_uid");
        account = Preferences.getPreferences(this).getAccount(accountUuid);
        if (account == null) {
            // onBackPressed here simply calls finish, so a missing account closes the screen.
            onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity, including the getString calls, goes through the
        // context returned by LocaleContextHelper.wrap.
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
