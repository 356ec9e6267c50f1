/*
 * Shows one remote storage folder as a grid of folders and files, with a horizontal breadcrumb of
 * the folders opened so far, and lets the user create, rename, delete, move, upload, download and
 * share entries. Listing, create, rename, delete and move send a JSON body to the account's
 * storage.jsp endpoint through OkHttp. Each body holds a flag, the account email, a source of "mo"
 * and a key from KeyGenerator2. Uploads send a multipart form to the same endpoint, and downloads
 * fetch a GET URL whose var parameter is the encrypted request JSON. Replies are read on an OkHttp
 * thread and applied on the UI thread, either inline or through the package's callback and
 * runnable classes. The breadcrumb lives in folderStack and the shown entries in items, which the
 * adapters read directly, so both are changed in place and followed by a notify call.
 */
package com.melletix.k9.xgenstorage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionRequest;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DateFormatHelper;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.InputStreamRequestBodies;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenstorage.model.AllFilesModel;
import com.melletix.k9.xgenstorage.model.StorageFile;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;

import app.net.PayloadClient;
import app.ui.binding.StorageListBinding;
import app.ui.search.NavigationAdapter;
import app.ui.search.StorageListAdapter;

import com.google.gson.Gson;
import formatting.FileSizeFormatter;
import com.google.gson.reflect.TypeToken;
import encoding.IdEncoder;
import crypto.CipherUtil;
import crypto.KeyGenerator2;
import text.ScriptNames;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener, so the grid reports taps as onItemClick and long presses as
 * onItemLongClick. Both read the item type to tell a StorageFolder from a StorageFile before
 * casting.
 */
public class ActivityXgenStorageList extends K9Activity implements StorageListAdapter.OnStorageItemListener<StorageItem> {

    /**
     * Bottom sheet holding the new-folder and upload actions; it is kept in a field so its click
     * handlers can dismiss it.
     */
    private BottomSheetDialog createOptionsSheet;
    /**
     * Non-null only while file multi-selection is active. The tap handlers check it to switch
     * between selection and normal behaviour, and onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    /**
     * Package-private so the helper classes in this package can read the server URL from it.
     */
    Account2 account;
    /**
     * Breadcrumb of opened folders, root first and the current folder last. NavigationAdapter
     * shows this same list, so it is edited in place and each change is followed by
     * notifyDataSetChanged.
     */
    public ArrayList<StorageFolder> folderStack = new ArrayList<>();
    /**
     * Package-private Context used by this class and its helper classes for toasts, dialogs and
     * the content resolver.
     */
    Activity activity;
    /**
     * Folder whose contents are listed. Its id goes into listing, create and upload requests, and
     * its name decides the Office restrictions.
     */
    private StorageFolder currentFolder;
    /**
     * Entries shown in the grid, folders first and then files. StorageListAdapter holds this list,
     * so positions reported by the adapter index straight into it.
     */
    private final ArrayList<StorageItem> items = new ArrayList<>();
    /**
     * Package-private so CreateFolderResultRunnable and DeleteResultRunnable can rename and remove
     * rows after a reply.
     */
    StorageListAdapter itemAdapter;
    private NavigationAdapter folderAdapter;
    /**
     * Request code that tells the file picker result apart from the folder picker result
     * (moveRequestCode) in onActivityResult.
     */
    private  final int uploadRequestCode = 100;
    private BottomSheetDialog fileOptionsSheet;
    private BottomSheetDialog folderOptionsSheet;
    /**
     * True from onPreExecute to onPostExecute of a download. While it is set, onBackPressed asks
     * before leaving.
     */
    private boolean downloading;
    private FileDownloadTask downloadTask;
    StorageListBinding binding;
    private final ArrayList<StorageFile> selectedFiles = new ArrayList<>();
    private final int moveRequestCode = 101;
    /**
     * Comma-joined ids of the files chosen for a move. It is set before the folder picker opens
     * and read once its result arrives.
     */
    private String pendingMoveFileId;
    /**
     * Built in setupFromIntent and passed to startSupportActionMode each time selection mode
     * starts.
     */
    private ActionMode.Callback actionModeCallback;

    public ActivityXgenStorageList() {
    }

    /**
     * Shared dialog for creating (operation 0) and renaming (operation 1) a folder. For create,
     * folder is the current folder and supplies the parent id, and position is -1. For rename,
     * folder is the one being renamed and position is its grid index.
     */
    private void showFolderNameDialog(final StorageFolder folder, final int operation, final int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_enter_file_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final EditText nameInput = view.findViewById(R.id.edtNewName);
        // Rename starts from the current name. The cursor moves to its end only when the name has
        // 20 characters or fewer; a longer name keeps the default cursor.
        if (operation == 1) {
            nameInput.setText(folder.getFName());
            if (folder.getFName().length() <= 20) {
                nameInput.setSelection(folder.getFName().length());
            }
        }
        builder.setTitle(getString(operation == 0 ? R.string.create_new_folder : R.string.rename_folder));
        builder.setPositiveButton(getString(operation == 0 ? R.string.create : R.string.rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checks run in order and stop at the first failure. They reject an empty
                // trimmed name, more than one space as counted by ScriptNames.countOccurrences,
                // and the names default or office in any letter case. So "My new folder" with two
                // spaces is refused while "My folder" passes.
                String folderName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    ToastHelper.showToast(activity, getString(R.string.folder_name_empty));
                    return;
                }
                if (ScriptNames.countOccurrences(folderName, " ") > 1) {
                    ToastHelper.showToast(activity, getString(R.string.single_space_err));
                    return;
                }
                if (folderName.equalsIgnoreCase("default") || folderName.equalsIgnoreCase("office")) {
                    DialogHelper.createInfoDialog(activity, getString(R.string.info), "You cannot create " + folderName + " folder !").show();
                    return;
                }
                dialog.dismiss();
                // The dialog is already dismissed here, so with no network the typed name is
                // dropped after the toast.
                if (CommonUtils.isNetworkAvailable(activity)) {
                    createOrRenameFolder(folder.getFId(), folderName, operation, position);
                } else {
                    ToastHelper.showToast(activity, getString(R.string.no_internet));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the create or rename request and leaves the result to CreateFolderCallback, which
     * carries position and name back to the UI thread. Create uses flag createFolder, and its key
     * input is the flag, the email and "mo". Rename uses updatestoragefolder and also puts the
     * folder id and the new name into the key input, in that order.
     */
    private void createOrRenameFolder(String folderId, String folderName, int operation, int position) {
        try {
            showLoading();
            String flag = operation == 0 ? "createFolder" : "updatestoragefolder";
            String eid = account.getEmail();
            String key = operation == 0 ? KeyGenerator2.generateKey(flag + eid + "mo") : KeyGenerator2.generateKey(flag + eid + folderId + folderName + "mo");
            JSONObject body = new JSONObject();
            body.put("flag", flag);
            body.put("fid", folderId);
            body.put("eid", eid);
            body.put("fname", folderName);
            body.put("source", "mo");
            body.put("key", key);
            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", body)
            );
            call.enqueue(new CreateFolderCallback(this, position, folderName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes one folder or one or more files. Folders send their id as fid, files send
     * comma-joined ids as mids, and the same string is part of the key input. A position of -1
     * marks a multi-selection delete, which DeleteResultRunnable answers by clearing every
     * selected row instead of removing one.
     */
    private void deleteEntries(String commaSeparatedEntries, boolean isFolder, int position) {
        try {
            showLoading();
            String flag = isFolder ? "deletestoragefolder" : "storagefiledelete";
            String eid = account.getEmail();
            JSONObject body = new JSONObject();
            body.put("flag", flag);
            body.put("eid", eid);
            body.put(isFolder ? "fid" : "mids", commaSeparatedEntries);
            body.put("source", "mo");
            body.put("key", KeyGenerator2.generateKey(flag + eid + commaSeparatedEntries + "mo"));
            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", body)
            );
            call.enqueue(new DeleteCallback(this, position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes each selected row from the adapter after a bulk delete succeeds, then closes
     * selection mode. DeleteResultRunnable calls it on the UI thread.
     */
    final void clearSelection() {
        List<Integer> result = itemAdapter.getSelectedPositions();

        // Remove items in reverse order
        for (int i = result.size() - 1; i >= 0; i--) {
            itemAdapter.removeItem(result.get(i));
        }

        // Finishing the mode also runs onDestroyActionMode, which clears the adapter's selection.
        // The field is nulled so the next long press starts a fresh mode.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    private void dismissCreateOptions() {
        if (createOptionsSheet != null) {
            createOptionsSheet.dismiss();
        }
    }

    final void dismissFileOptions() {
        if (fileOptionsSheet != null) {
            fileOptionsSheet.dismiss();
        }
    }

    private void dismissFolderOptions() {
        if (folderOptionsSheet != null) {
            folderOptionsSheet.dismiss();
        }
    }

    /**
     * Starts one FileDownloadTask over the name-to-URL map; a null or empty map starts nothing.
     * The task is kept in downloadTask so onBackPressed can cancel it.
     */
    final void downloadFiles(Map<String, String> urlMap) {
        try {
            if (urlMap != null && urlMap.size() > 0) {
                downloadTask = new FileDownloadTask(urlMap);
                downloadTask.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the grid for currentFolder. The list is emptied on the UI thread first, then the
     * getFolderDetailsByF_Id request is sent. On a true status, the reply's folders and files are
     * appended through addContent. A false status shows the server message in an info dialog, and
     * a failed call only hides the spinner, leaving the grid empty.
     */
    final void loadFolderContents() {
        try {
            showLoading();
            // Clearing is posted to the UI thread because this method is also called from OkHttp
            // callbacks, where the adapter must not be touched directly.
            runOnUiThread(() -> {
                items.clear();
                itemAdapter.notifyDataSetChanged();
            });
            String eid = account.getEmail();
            JSONObject data = new JSONObject();
            data.put("flag", "getFolderDetailsByF_Id");
            data.put("eid", eid);
            data.put("fid", currentFolder.getFId());
            data.put("source", "mo");
            data.put("key", KeyGenerator2.generateKey("getFolderDetailsByF_Id" + eid + "mo"));

            Call call = PayloadClient.createClient().newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", data));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    hideLoading();
                    // A response body can be read only once, so it is read fully into a string
                    // before the response is closed; decoding works on that string.
                    String body = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        JSONObject payload = PayloadClient.decodePayload(body);
                        // The decoded payload is turned back into a JSON string so Gson can map it
                        // onto AllFilesModel.
                        AllFilesModel model = new Gson().fromJson(payload.toString(), AllFilesModel.class);
                        if (model != null) {
                            if (model.getStatus()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addContent(model);
                                    }
                                });
                            } else {
                                runOnUiThread(() -> DialogHelper.createInfoDialog(activity, DialogHelper.infoType, ScriptNames.normalize(model.getMessage())).show());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the getStorageFileData payload for one file id; the key input is the flag, the email,
     * the id and "mo". Callers encrypt its string with CipherUtil, URL-encode it and append it as
     * the var query parameter of storage.jsp. The result is a GET URL used both for downloads and
     * for shared links. Returns null if building the JSON throws.
     */
    final JSONObject buildFileDownloadRequest(String fileId, String filename) {
        JSONObject body = null;
        try {
            String eid = account.getEmail();
            body = new JSONObject();
            body.put("flag", "getStorageFileData");
            body.put("eid", eid);
            body.put("muid", fileId);
            body.put("source", "mo");
            body.put("key", KeyGenerator2.generateKey("getStorageFileData" + eid + fileId + "mo"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return body;
    }

    /**
     * Closes the given object and ignores any IOException. Null is accepted, so finally blocks can
     * pass streams that were never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closes every picked file descriptor once an upload ends, whether it succeeded, failed or
     * never started.
     */
    private static void closeFiles(Map<String, ParcelFileDescriptor> fileMap) {
        for (ParcelFileDescriptor descriptor : fileMap.values()) {
            closeQuietly(descriptor);
        }
    }

    /**
     * Reads the display name of a picked content Uri, opens the Uri read-only and stores the
     * descriptor under that name. A second file with the same display name replaces the first, and
     * the replaced descriptor returned by put is closed at once, so only the last one is uploaded.
     * A Uri the resolver can't open shows a toast and is skipped, and the cursor is closed in
     * every case.
     */
    private void addFileToMap(Uri uri, Map<String, ParcelFileDescriptor> fileMap) {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 0 is DISPLAY_NAME, the first entry in the projection.
                    String fileName = cursor.getString(0);
                    ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
                    if (parcelFileDescriptor != null) {
                        closeQuietly(fileMap.put(fileName, parcelFileDescriptor));
                    } else {
                        ToastHelper.showToast(activity, "File missing or cannot be opened!");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastHelper.showToast(activity, "File missing or cannot be opened!");
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Reads the launch Intent and wires up the screen: the selection callback, the current folder
     * and breadcrumb, the account, both adapters and the grid layout, and then the first load. It
     * relies on binding and activity already being set, which onCreate does before calling it.
     */
    private void setupFromIntent(Intent intent) {
        // Callback for multi-selection of files. Its menu offers delete, move and download for
        // every selected file at once.
        actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_storage_action_mode, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Names, ids and download URLs are collected for all selected positions before the
                // chosen action is known. Every selected row is cast to StorageFile; only file
                // long presses start selection. The URL map is keyed by file name, so two selected
                // files with the same name produce a single download.
                ArrayList<String> fileNames = new ArrayList<>();
                ArrayList<String> fileIds = new ArrayList<>();
                Map<String, String> utlMap = new HashMap<>();
                for (Integer position : (ArrayList<Integer>) itemAdapter.getSelectedPositions()) {
                    StorageFile file = (StorageFile) items.get(position);
                    fileNames.add(file.getFileName());
                    fileIds.add(file.getFileId());
                    JSONObject body = buildFileDownloadRequest(file.getFileId(), file.getFileName());
                    try {
                        String url = account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                                + URLEncoder.encode(CipherUtil.encrypt(body.toString()));
                        utlMap.put(file.getFileName(), url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                switch (item.getItemId()) {
                    // Names form the confirmation text and ids form the request. Position -1
                    // routes a success to clearSelection, and selection mode stays open until that
                    // reply arrives.
                    case R.id.actionDelete: {
                        // Confirm delete
                        confirmDelete(CommonUtils.joinWithComma(fileNames), CommonUtils.joinWithComma(fileIds), false, -1);
                        break;
                    }
                    // The picker starts from a locally built folder with id "22" and name Root and
                    // also receives the current folder id. The joined ids wait in
                    // pendingMoveFileId until onActivityResult.
                    case R.id.actionMove: {
                        StorageFolder folder = new StorageFolder();
                        folder.setFId("22");
                        folder.setFName("Root");
                        pendingMoveFileId = CommonUtils.joinWithComma(fileIds);
                        ActivityXgenStorageSelectFolder.start(activity, account.getUuid(), folder, moveRequestCode, currentFolder.getFId());
                        break;
                    }
                    // From API 33 the download goes ahead without a runtime request. Older
                    // versions first ask for read and write external storage and, if refused,
                    // offer a dialog that opens the app settings.
                    case R.id.actionDownload: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (CommonUtils.isNetworkAvailable(activity)) {
                                downloadFiles(utlMap);
                            } else {
                                ToastHelper.showToast(activity, getString(R.string.no_internet));
                            }
                        } else {
                            PermissionRequest.with(activity)
                                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .callback(new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (CommonUtils.isNetworkAvailable(activity)) {
                                                downloadFiles(utlMap);
                                            } else {
                                                ToastHelper.showToast(activity, getString(R.string.no_internet));
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> deniedPermissions) {
                                            DialogHelper.createDialogWithListener(activity, DialogHelper.infoType, "Storage permission denied, kindly allow to download file", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PermissionChecker.openAppSettings(activity);
                                                }
                                            }).show();
                                        }
                                    })
                                    .request();
                        }

                        // Only the download branch ends selection mode here. Delete and move end
                        // it when their replies report success.
                        mode.finish();
                        break;
                    }
                }
                return true;
            }

            // Runs however the mode ends, including through the finish calls elsewhere, so the
            // adapter's selection and the field are reset together.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                itemAdapter.clearSelection();
                actionMode = null;
            }
        };

        // Determine navigation path
        if (intent.hasExtra("storage_folder")) {
            // A single folder starts a one-entry breadcrumb. A folder list, passed as JSON by
            // startWithFolderList, restores the whole path and makes its last folder current.
            StorageFolder folder = (StorageFolder) intent.getSerializableExtra("storage_folder");
            currentFolder = folder;
            addFolder(folder);
        } else if (intent.hasExtra("storage_folder_list")) {
            ArrayList<StorageFolder> folders = new Gson().fromJson(
                    intent.getStringExtra("storage_folder_list"),
                    new TypeToken<List<StorageFolder>>() {
                    }.getType()
            );
            if (folders != null) {
                folderStack.addAll(folders);
                currentFolder = folders.get(folders.size() - 1);
            }
        }

        // The account is looked up by the uuid extra. With no account or no current folder, the
        // screen is closed through onBackPressed.
        String uuid = intent.getStringExtra("account_uid");
        account = Preferences.getPreferences(this).getAccount(uuid);

        if (account == null || currentFolder == null) {
            onBackPressed();
        }

        itemAdapter = new StorageListAdapter(items, this);

        // Tapping a breadcrumb other than the current folder makes it current, drops every later
        // crumb and reloads. Tapping the current folder does nothing.
        folderAdapter = new NavigationAdapter<>(folderStack, new NavigationAdapter.OnNavigationClickListener<StorageFolder>() {
            @Override
            public void onNavigationClick(StorageFolder item, RecyclerView.ViewHolder holder, View view) {
                // Change current folder and reload
                if (!item.getFId().equals(currentFolder.getFId())) {
                    currentFolder = item;
                    // drop the folders after this one from the stack
                    truncateStack(item);
                    folderAdapter.notifyDataSetChanged();
                    loadFolderContents();
                }
            }
        });
        binding.navigationList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.navigationList.setAdapter(folderAdapter);
        // Scrolling to the last index brings the last crumb, the current folder, into view.
        binding.navigationList.scrollToPosition(getFolderStack().size() - 1);

        // The grid has four columns. Rows whose view type is 1 span all four, and every other row
        // takes a single cell.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (itemAdapter.getItemViewType(position) == 1) {
                    return 4; // Full span
                }else {
                    return 1;
                }
            }
        });

        // In a folder named office, in any letter case, long presses are turned off on the
        // adapter.
        if (currentFolder.getFName().equalsIgnoreCase("office")) {
            itemAdapter.setLongClickEnabled(false);
        }

        binding.folderList.setLayoutManager(layoutManager);

        binding.folderList.setAdapter(itemAdapter);
        binding.folderList.setEmptyView(binding.imgEmpty);

        // The first load needs a network. Without one, only a toast is shown and the grid stays
        // empty.
        if (CommonUtils.isNetworkAvailable(activity)) {
            loadFolderContents();
        } else {
            ToastHelper.showToast(activity, getString(R.string.no_internet));
        }
    }

    /**
     * Moves the comma-joined files into targetFolderId with flag storagefilemove; the key input is
     * the flag, the email, the target id, the file ids and "mo". On success the current folder is
     * reloaded, so the moved files disappear, and selection mode is finished. The server message
     * is shown as a toast whether the status is true or not.
     */
    private void moveFiles(String commaSeparatedFileIds, String targetFolderId) {
        try {
            showLoading();
            String eid = account.getEmail();
            String key = KeyGenerator2.generateKey("storagefilemove" + eid + targetFolderId + commaSeparatedFileIds + "mo");
            JSONObject body = new JSONObject();
            body.put("flag", "storagefilemove");
            body.put("fid", targetFolderId);
            body.put("eid", eid);
            body.put("mids", commaSeparatedFileIds);
            body.put("source", "mo");
            body.put("key", key);

            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", body)
            );
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    hideLoading();
                    String body = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        JSONObject result = PayloadClient.decodePayload(body);
                        if (result != null) {
                            if (result.optBoolean("status")) {

                                loadFolderContents();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (actionMode != null) {
                                            actionMode.finish();
                                            actionMode = null;
                                        }
                                    }
                                });
                            }
                            // A toast needs the main thread; this callback runs on an OkHttp thread.
                            runOnUiThread(() -> ToastHelper.showToast(activity, ScriptNames.normalize(result.optString("message"))));

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the list on a single folder, which becomes the whole breadcrumb.
     * FLAG_ACTIVITY_SINGLE_TOP reuses the activity only when it is already on top of the task.
     */
    public static void startWithFolder(Context context, String accountUid, StorageFolder folder) {
        Intent launcher = new Intent(context, ActivityXgenStorageList.class);
        launcher.putExtra("account_uid", accountUid);
        launcher.putExtra("storage_folder", folder);
        launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launcher);
    }



    /**
     * Opens the list with a full breadcrumb. The folders travel as a JSON string, and
     * setupFromIntent parses them back with Gson and makes the last one current.
     */
    public static void startWithFolderList(Context context,
                                           String accountUid,
                                           ArrayList<StorageFolder> folders) {

        Intent launcher = new Intent(context, ActivityXgenStorageList.class);
        launcher.putExtra("account_uid", accountUid);

        String json = new Gson().toJson(folders);
        launcher.putExtra("storage_folder_list", json);

        launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launcher);
    }

    /**
     * Bottom sheet offering a new folder inside currentFolder or a file upload. The upload asks
     * for any openable content with multiple selection allowed, and its result returns to
     * onActivityResult under uploadRequestCode.
     */
    private void showCreateOptions() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_storage_create_options, null);
        ImageView btnNewFolder = view.findViewById(R.id.btnCreateFolder);
        btnNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreateOptions();
                showFolderNameDialog(currentFolder, 0, -1);
            }
        });

        ImageView upload = view.findViewById(R.id.btnUploadFile);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreateOptions();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, null), uploadRequestCode);
            }
        });

        createOptionsSheet = new BottomSheetDialog(activity, R.style.BottomStyleSheetBgStyle);
        createOptionsSheet.setContentView(view);

        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = createOptionsSheet.getBehavior();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        createOptionsSheet.show();
    }

    /**
     * Asks before deleting. label is the readable name or names shown in the message, and entries
     * is the id or ids sent. The request goes out only if a network is present at the moment the
     * user confirms.
     */
    private void confirmDelete(String label, String entries, boolean isFolder, int position) {
        String message = isFolder ?
                getString(R.string.delete_folder_msg, label) :
                getString(R.string.delete_file_msg, label);

        DialogHelper.buildDialog(
                activity,
                getString(R.string.alert),
                message,
                getString(R.string.delete),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (CommonUtils.isNetworkAvailable(activity)) {
                            deleteEntries(entries, isFolder, position);
                        } else {
                            ToastHelper.showToast(activity, getString(R.string.no_internet));
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    /**
     * Bottom sheet for one file, opened by a tap with event code 20 outside selection mode. The
     * displayed size is getFileSize multiplied by 1024 before formatting, so a stored 2048 is
     * passed on as 2097152. The date is formatted as dd MMM yyyy in the device locale.
     */
    private void showFileOptions(StorageFile file, final int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_storage_file_options, null);
        TextView fName = view.findViewById(R.id.tvFileName);
        fName.setText(file.getFileName());
        TextView sizeDate = view.findViewById(R.id.tvFileSizeAndDate);
        String size = FileSizeFormatter.format(activity, file.getFileSize() * 1024);
        sizeDate.setText(getString(R.string.size) + " " + size + " | " + getString(R.string.modified)
                + DateFormatHelper.formatDate(file.getFileDate(), "dd MMM yyyy", Locale.getDefault()));

        AppCompatButton btnSendLink = view.findViewById(R.id.btnSendLink);
        // Shares the same encrypted URL used for downloads, as plain text through a chooser. Any
        // exception while building it is swallowed and nothing is shared.
        btnSendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFileOptions();
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "File Link");
                    i.putExtra(Intent.EXTRA_TEXT, "Please click to download "
                            + account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                            + URLEncoder.encode(CipherUtil.encrypt(buildFileDownloadRequest(file.getFileId(), file.getFileName()).toString())));
                    activity.startActivity(Intent.createChooser(i, "Choose"));
                } catch (Exception e) {
                }
            }
        });

        Button deleteButton = view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFileOptions();
                confirmDelete(file.getFileName(), file.getFileId(), false, position);
            }
        });

        Button download = view.findViewById(R.id.btnDownload);
        download.setOnClickListener(new FileDownloadClickListener(this, file));

        Button rename = view.findViewById(R.id.btnRename);
        // Rename is hidden for files, and its handler only dismisses the sheet.
        rename.setVisibility(View.GONE);
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFileOptions();
            }
        });

        Button move = view.findViewById(R.id.btnMove);
        // Move is hidden inside the Office folder, matched without regard to case.
        if (currentFolder.getFName().equalsIgnoreCase("Office")) {
            move.setVisibility(View.GONE);
        }
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFileOptions();

                StorageFolder folder = new StorageFolder();
                folder.setFId("22");
                folder.setFName("Root");
                // A single move stores only this file's id; the picker flow is the same as the
                // multi-selection move.
                pendingMoveFileId = file.getFileId();
                ActivityXgenStorageSelectFolder.start(activity, account.getUuid(), folder, moveRequestCode, currentFolder.getFId());
            }
        });

        fileOptionsSheet = new BottomSheetDialog(activity, R.style.BottomStyleSheetBgStyle);
        fileOptionsSheet.setContentView(view);

        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = fileOptionsSheet.getBehavior();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        fileOptionsSheet.show();
    }

    /**
     * Bottom sheet for one folder with delete and rename, opened by a long press outside selection
     * mode. position lets a successful rename update that grid row in place.
     */
    private void showFolderOptions(StorageFolder folder, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_storage_folder_options, null);
        TextView fName = view.findViewById(R.id.tvFolderName);
        fName.setText(folder.getFName());

        Button deleteButton = view.findViewById(R.id.btnFolderDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptions();
                confirmDelete(folder.getFName(), folder.getFId(), true, position);
            }
        });

        Button rename = view.findViewById(R.id.btnFolderRename);
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptions();
                showFolderNameDialog(folder, 1, position);
            }
        });

        folderOptionsSheet = new BottomSheetDialog(activity, R.style.BottomStyleSheetBgStyle);
        folderOptionsSheet.setContentView(view);

        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = folderOptionsSheet.getBehavior();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        folderOptionsSheet.show();
    }

    /**
     * Enters selection mode on the first selected file, then toggles the tapped position. Later
     * calls reuse the open mode.
     */
    private void startActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        updateSelection(position);
    }

    /**
     * Toggling the last selected row off leaves a count of zero, which finishes the mode.
     * Otherwise the title shows the count, for example 3 after three files are selected.
     */
    private void updateSelection(int position) {
        itemAdapter.toggleSelection(position);
        int count = itemAdapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Folders are appended before files, so in each load the folders come first in the grid.
     */
    private void addContent(AllFilesModel model) {
        items.addAll(model.getFolders());
        items.addAll(model.getFiles());
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads every picked file in one multipart POST to currentFolder. Unlike the JSON requests,
     * the email is first passed through IdEncoder, and that encoded value is both sent and used in
     * the key input. Each file becomes a part named content whose filename is the display name
     * converted by IDN.toASCII. A name that IDN.toASCII rejects throws into the outer catch, which
     * hides the spinner and closes all descriptors.
     */
    private void uploadFiles(Map<String, ParcelFileDescriptor> fileMap) {
        if (fileMap.isEmpty()) return;
        try {
            showLoading();
            String eid = IdEncoder.encode(account.getEmail());
            String fid = currentFolder.getFId();
            String key = KeyGenerator2.generateKey("StorageFileUpload" + eid + fid + "mo");
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("flag", "StorageFileUpload")
                    .addFormDataPart("eid", eid)
                    .addFormDataPart("fid", fid)
                    .addFormDataPart("filedesc", "")
                    .addFormDataPart("key", key)
                    .addFormDataPart("source", "mo");
            ContentResolver resolver = activity.getContentResolver();
            for (Map.Entry<String, ParcelFileDescriptor> entry : fileMap.entrySet()) {
                // The stream reads from the picked descriptor, which stays open until closeFiles
                // runs in one of the callbacks.
                FileInputStream inputStream = new FileInputStream(entry.getValue().getFileDescriptor());
                RequestBody requestBody = InputStreamRequestBodies.createRequestBody(MediaType.parse("application/octet-stream"), inputStream);
                builder.addFormDataPart("content", IDN.toASCII(entry.getKey()), requestBody);
            }
            Request request = new Request.Builder()
                    .url(account.getServerUrl() + "webapi/createuser/storage.jsp")
                    .post(builder.build())
                    .build();
            Call call = PayloadClient.createClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                    closeFiles(fileMap);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Descriptors are closed as soon as a reply arrives, before the body is
                    // examined.
                    hideLoading();
                    closeFiles(fileMap);
                    try {
                        String jsonData = response.body().string();
                        JSONObject result = PayloadClient.decodePayload(jsonData);
                        response.body().close();
                        response.close();
                        if (result != null) {
                            if (result.optBoolean("status")) {
                                // Refresh file list
                                loadFolderContents();
                            }
                            // The message is adjusted before display. A message containing
                            // =success, in any case, is replaced by the localized upload message.
                            // Otherwise each comma becomes a line break, so a message "a,b" shows
                            // as two lines. The dialog is skipped if the activity is finishing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = result.optString("message");
                                    if (msg.toLowerCase().contains("=success")) {
                                        msg = getString(R.string.msg_file_upload);
                                    }
                                    if (!activity.isFinishing()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                                .setTitle("Info").setMessage(CommonUtils.fromHtml(msg.replaceAll(",", "<br/>")))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            hideLoading();
            closeFiles(fileMap);
        }
    }

    /**
     * With selection mode open, a file tap with event code 30 adds that file to the selection.
     * With no selection mode, event code 20 opens the file's sheet. A folder tap, honoured only
     * outside selection mode, pushes the folder onto the breadcrumb, makes it current, reloads and
     * scrolls the breadcrumb to its end.
     */
    @Override
    public void onItemClick(StorageItem item, RecyclerView.ViewHolder holder, int eventCode) {
        if (item != null) {
            if (item.getType() == StorageItem.ItemType.FILE) {
                StorageFile file = (StorageFile) item;
                if (actionMode != null && eventCode == 30) {
                    {
                        selectedFiles.add(file);
                        startActionMode(holder.getAdapterPosition());
                    }
                } else if (actionMode == null && eventCode == 20) {
                    showFileOptions(file, holder.getAdapterPosition());
                }
            } else if (item.getType() == StorageItem.ItemType.FOLDER) {
                StorageFolder folder = (StorageFolder) item;
                if (actionMode == null) {
                    addFolder(folder);
                    currentFolder = folder;
                    loadFolderContents();
                    folderAdapter.notifyDataSetChanged();
                    binding.navigationList.scrollToPosition(getFolderStack().size() - 1);
                }
            }
        }
    }

    /**
     * A file long press starts or extends selection mode. A folder long press opens the folder's
     * options only when no selection is active.
     */
    @Override
    public void onItemLongClick(StorageItem item, RecyclerView.ViewHolder holder, int position) {
        if (item != null) {
            if (item.getType() == StorageItem.ItemType.FILE) {
                StorageFile file = (StorageFile) item;
                selectedFiles.add(file);
                startActionMode(holder.getAdapterPosition());
            } else if (item.getType() == StorageItem.ItemType.FOLDER) {
                StorageFolder folder = (StorageFolder) item;
                if (actionMode == null) {
                    showFolderOptions(folder, holder.getAdapterPosition());
                }
            }
        }
    }


    /**
     * Handles both pickers when the result is RESULT_OK. For uploads, several picked files arrive
     * in ClipData and a single one in getData; each is opened into the map and all go up in one
     * request. For moves, the picker's fid extra and pendingMoveFileId must both be non-empty
     * before moveFiles is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == uploadRequestCode && data != null) {
                Map<String, ParcelFileDescriptor> files = new HashMap<>();
                try {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // One or more files have been selected, get their uris
                        int pickedCount = clipData.getItemCount();
                        for (int i = 0; i < pickedCount; i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            if (uri != null) {
                                addFileToMap(uri, files);
                            }
                        }
                        uploadFiles(files);
                    } else {
                        Uri uri = data.getData();
                        if (uri != null) {
                            addFileToMap(uri, files);
                            uploadFiles(files);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == moveRequestCode && data != null) {
                String newFolderId = data.getStringExtra("fid");
                if (!TextUtils.isEmpty(newFolderId) && !TextUtils.isEmpty(pendingMoveFileId)) {
                    if (CommonUtils.isNetworkAvailable(activity)) {
                        moveFiles(pendingMoveFileId, newFolderId);
                    } else {
                        ToastHelper.showToast(activity, getString(R.string.no_internet));
                    }
                }
            }
        }
    }

    /**
     * Leaves the screen after clearing the breadcrumb. While a download is running it asks first,
     * and confirming cancels the task before finishing.
     */
    @Override
    public void onBackPressed() {
        if (!downloading) {
            getFolderStack().clear();
            finish();
        } else {
            DialogHelper.createDialogWithListener(activity, DialogHelper.infoType, "Files are getting downloaded. Do you want cancel downloading ?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (downloading && downloadTask != null) {
                        downloadTask.cancel(true);
                        downloadTask = null;
                    }
                    getFolderStack().clear();
                    finish();
                }
            }).show();
        }
    }

    /**
     * binding and activity are set before setupFromIntent, which uses both.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        binding = StorageListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.storage);
        setupFromIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage, menu);
        MenuItem search = menu.findItem(R.id.search);
        MenuItem addNew = menu.findItem(R.id.addNew);

        // Search is always hidden, and the add action is hidden in the Office folder, matched
        // without regard to case.
        if (search != null) {
            search.setVisible(false);
        }

        if (addNew != null && currentFolder.getFName().equalsIgnoreCase("office")) {
            addNew.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.addNew) {

            // If the add action is triggered in the Office folder, a dialog appears; its button
            // cancels any download, clears the breadcrumb and closes the screen.
            if (currentFolder.getFName().equalsIgnoreCase("office")) {
                DialogHelper.createDialogWithListener(activity, DialogHelper.infoType, "You can't create folder and upload files in Office folder.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloading && downloadTask != null) {
                            downloadTask.cancel(true);
                            downloadTask = null;
                        }
                        getFolderStack().clear();
                        finish();
                    }
                }).show();
                return true;
            }

            showCreateOptions();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * These loading helpers post to the UI thread, so they can be called from OkHttp callbacks and
     * from the download task's background thread.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides both the spinner and any message that showLoadingMessage displayed.
     */
    final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.GONE);
                binding.progress.progressMessage.setVisibility(View.GONE);
            }
        });
    }

    private void showLoadingMessage(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.VISIBLE);
                binding.progress.progressMessage.setVisibility(View.VISIBLE);
                binding.progress.progressMessage.setText(msg);
            }
        });
    }

    /**
     * Null folders are ignored, so a missing extra leaves the breadcrumb unchanged.
     */
    public void addFolder(StorageFolder folder) {
        if (folder != null) {
            folderStack.add(folder);
        }
    }

    public ArrayList<StorageFolder> getFolderStack() {
        return folderStack;
    }

    /**
     * Keeps the breadcrumb up to and including folder. With [Root, A, B, C] and folder A, indices
     * 2 to 3 are cleared, leaving [Root, A]. indexOf relies on StorageFolder equality; a folder
     * not in the stack gives -1, which clears the whole stack.
     */
    public void truncateStack(StorageFolder folder) {
        if (folder != null) {
            int folderPosition = folderStack.indexOf(folder);
            folderStack.subList(folderPosition + 1, folderStack.size()).clear();
        }
    }

    /**
     * Downloads each name-to-URL entry in turn on a background thread and saves it under that name
     * in the public Downloads folder. It records success per file for the final toast.
     */
    public class FileDownloadTask extends AsyncTask<Void, Void, Void> {

        Map<String, String> urlMap;
        /**
         * Holds true for each file that was saved and false for each one that hit an IOException,
         * keyed by file name.
         */
        Map<String, Boolean> downloadResults = new HashMap<>();

        public FileDownloadTask(Map<String, String> urlMap) {
            this.urlMap = urlMap;
        }

        /**
         * Resolves name inside directory and throws IOException unless the canonical path lies
         * below the directory's. So a name such as ../x is refused and counted as a failed
         * download.
         */
        private File resolveTarget(File directory, String name) throws IOException {
            File target = new File(directory, name);
            String basePath = directory.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (!targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            return target;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // showLoadingMessage posts to the UI thread, which is why it can be called from this
            // background method.
            showLoadingMessage("Downloading ...");
            for (String key : urlMap.keySet()) {
                InputStream input = null;
                OutputStream output = null;
                try {

                    URL url = new URL(urlMap.get(key));
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // getContentLength returns -1 when the length is unknown, which keeps
                    // isBigFile false. Progress is shown only above 1,000,000 bytes: for a
                    // 2,500,000-byte file, 500,000 bytes read gives (500000 * 100) / 2500000 =
                    // 20%. total is a long, so the multiplication does not overflow an int.
                    int fileLength = connection.getContentLength();
                    long total = 0;
                    boolean isBigFile = 1000_000 < fileLength;
                    // input stream to read file - with 8k buffer
                    input = new BufferedInputStream(connection.getInputStream());

                    // mkdirs does nothing if the Downloads folder already exists.
                    File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    downloadDirectory.mkdirs();
                    // Output stream to write file
                    output = new FileOutputStream(resolveTarget(downloadDirectory, key));

                    byte data[] = new byte[1024];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (isBigFile) {
                            int progress = (int) ((total * 100) / fileLength);
                            showLoadingMessage("Downloading " + progress + "%");
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }


                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();


                    // Reached only when the whole body was written and both streams were closed.
                    downloadResults.put(key, true);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    downloadResults.put(key, false);
                } finally {
                    closeQuietly(output);
                    closeQuietly(input);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the loop. It clears downloading, hides the spinner and
         * reports success only if every recorded result is true. If no results were recorded, the
         * success toast still shows.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloading = false;
            hideLoading();
            boolean finished = true;
            for (String key : downloadResults.keySet()) {
                if (!finished || !downloadResults.get(key)) {
                    finished = false;
                }
            }
            if (finished) {
                ToastHelper.showToast(activity, "File(s) downloaded to Download folder");
            } else {
                ToastHelper.showToast(activity, "Some files not downloaded.");
            }

        }

        /**
         * Runs on the UI thread before the background work, so downloading is already set when the
         * first byte is read.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
            showLoadingMessage("starting download ...");
        }
    }
}
