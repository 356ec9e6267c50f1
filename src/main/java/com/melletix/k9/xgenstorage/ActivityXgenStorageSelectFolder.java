/*
 * Lets the user browse the account's storage folders and pick a destination folder, then returns
 * that folder's id to the caller through setResult. start launches it with the account uid, the
 * starting folder and the id of the folder the item is leaving. onCreate binds the layout, and
 * handleIntent seeds the breadcrumb stack and adapters and requests the first listing. Each
 * navigation, by tapping a folder in the grid or a breadcrumb, sets currentFolder, adjusts
 * folderStack and calls loadFolderDetails, whose background response refills fileList on the UI
 * thread. The Select button checks currentFolder and finishes with its id.
 */
package com.melletix.k9.xgenstorage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.search.NavigationAdapter;
import app.ui.search.StorageListAdapter;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenstorage.model.AllFilesModel;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;
import com.google.gson.Gson;

import app.ui.binding.SelectFolderBinding;

import text.ScriptNames;

import app.net.PayloadClient;

import crypto.KeyGenerator2;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityXgenStorageSelectFolder extends AppCompatActivity implements StorageListAdapter.OnStorageItemListener<StorageItem>, View.OnClickListener {

    /**
     * Breadcrumb path from the starting folder to currentFolder, in order. The navigation bar's
     * adapter shows this list directly, so each change must be followed by notifyDataSetChanged on
     * folderAdapter.
     */
    public ArrayList<StorageFolder> folderStack = new ArrayList<>();
    private final int requestCode = 101;
    /**
     * Backing list of the grid adapter; it is changed on the UI thread in loadFolderDetails and
     * onFilesLoaded, and the adapter is notified after each change.
     */
    private final ArrayList<StorageItem> fileList = new ArrayList<>();
    private Account2 account;
    private StorageListAdapter fileAdapter;
    private NavigationAdapter folderAdapter;
    private Activity activity;
    /**
     * Folder whose contents are shown and which Select returns; loadFolderDetails compares it by
     * reference to discard replies for folders the user has already left.
     */
    private StorageFolder currentFolder;
    /**
     * Id of the folder the item is being moved from, read from the launch intent; Select refuses
     * this folder.
     */
    private String sourceFolderId = "";
    SelectFolderBinding binding;

    /**
     * Launches the picker for a result: the caller gets RESULT_OK with extra "fid", or
     * RESULT_CANCELED, in onActivityResult for the given requestCode. The folder travels as a
     * Serializable extra, and handleIntent reads it back with getSerializableExtra.
     */
    public static void start(Activity activity, String accountUid, StorageFolder storageFolder, int requestCode, String id) {
        Intent intent = new Intent(activity, ActivityXgenStorageSelectFolder.class);
        intent.putExtra("account_uid", accountUid);
        intent.putExtra("storage_selected_file_folder", id);
        intent.putExtra("storage_folder", storageFolder);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs on the UI thread with a successful listing for currentFolder. Only the response's
     * folders are shown; its files are not added. When the folder id is "22", a synthetic
     * "Default" entry with id "-1" goes first and the empty image is hidden;
     * StorageFolder.getFName treats id "-1" specially.
     */
    private void onFilesLoaded(AllFilesModel files) {
        fileList.clear();
        binding.imgEmpty.setVisibility(View.VISIBLE);
        if (currentFolder.getFId().equalsIgnoreCase("22")) {
            StorageFolder folder = new StorageFolder();
            folder.setFName("Default");
            folder.setFId("-1");
            fileList.add(folder);
            binding.imgEmpty.setVisibility(View.GONE);
        }
        // Appends to fileList, which was cleared above, so the previous folder's items are
        // replaced.
        fileList.addAll(files.getFolders());
        fileAdapter.notifyDataSetChanged();
    }

    private void loadFolderDetails() {
        try {
            // Clears the grid before the request so the previous folder's contents don't stay
            // visible while the new listing loads.
            showProgress();
            fileList.clear();
            fileAdapter.notifyDataSetChanged();
            // Captured so the callback can tell whether the user navigated elsewhere while this
            // request was in flight.
            final StorageFolder requestedFolder = currentFolder;

            String deviceId = this.account.getEmail();

            JSONObject payload = new JSONObject();
            payload.put("flag", "getFolderDetailsByF_Id");
            payload.put("eid", deviceId);
            payload.put("fid", currentFolder.getFId());
            payload.put("source", "mo");

            // Built from the same flag, eid and source strings placed in the payload above, so a
            // change to any of them must be made in both places.
            String keyFlag = "getFolderDetailsByF_Id" + deviceId + "mo";
            payload.put("key", KeyGenerator2.generateKey(keyFlag));

            Request request = PayloadClient.buildJsonRequest(this.account.getServerUrl() + "webapi/createuser/storage.jsp", payload);
            // enqueue runs the callbacks on OkHttp's background threads, so all view work below is
            // posted with runOnUiThread.
            PayloadClient.createClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On a network failure the spinner is hidden and a no-internet toast
                            // shown; the grid stays empty because it was cleared before the
                            // request.
                            Log.d("ActivityXgenStorage", "onFailure: ");
                            hideProgress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(activity, getString(R.string.no_internet));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            hideProgress();
                            // The body can be read only once, so it is copied into a string before
                            // the response is closed.
                            String responseString = response.body().string();
                            response.body().close();
                            response.close();
                            try {
                                // Any exception while decoding or parsing is only logged, which
                                // leaves the spinner hidden and the grid empty.
                                JSONObject responseJson = PayloadClient.decodePayload(responseString);

                                AllFilesModel filesModel = new Gson().fromJson(responseJson.toString(), AllFilesModel.class);
                                if (filesModel != null) {
                                    // A false status shows the server's message in a dialog
                                    // instead of updating the list. getStatus returns a Boolean,
                                    // so a reply without a status field throws on unboxing and
                                    // ends in the catch below.
                                    if (filesModel.getStatus()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reference comparison: if currentFolder changed
                                                // after the request was sent, this result belongs to
                                                // another folder and is dropped, so a slow reply
                                                // can't overwrite a newer listing.
                                                if (requestedFolder == currentFolder) {
                                                    onFilesLoaded(filesModel);
                                                }
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogHelper.createInfoDialog(activity, DialogHelper.infoType,
                                                        ScriptNames.normalize(filesModel.getMessage())).show();
                                            }
                                        });
                                    }
                                }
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
     * Reads the launch extras and wires up both lists, with the starting folder as the first
     * breadcrumb entry. binding must already be inflated, which onCreate does before calling this.
     */
    private void handleIntent(Intent intent) {
        this.currentFolder = (StorageFolder) intent.getSerializableExtra("storage_folder");
        sourceFolderId = intent.getStringExtra("storage_selected_file_folder");
        pushFolder(currentFolder);
        this.account = Preferences.getPreferences(this).getAccount(intent.getStringExtra("account_uid"));
        if (this.account == null || currentFolder == null) {
            onBackPressed();
        }

        this.fileAdapter = new StorageListAdapter<>(this.fileList, this);
        folderAdapter = new NavigationAdapter<>(folderStack, new NavigationAdapter.OnNavigationClickListener<StorageFolder>() {
            @Override
            public void onNavigationClick(StorageFolder file, RecyclerView.ViewHolder viewHolder, View view) {
                // Tapping the breadcrumb of the folder already shown does nothing. Otherwise the
                // stack is cut back to the tapped folder: for example, with stack [Root, A, B],
                // tapping A leaves [Root, A] and reloads A.
                if (!file.getFId().equals(currentFolder.getFId())) {
                    currentFolder = file;
                    trimFolderStack(file);
                    folderAdapter.notifyDataSetChanged();
                    loadFolderDetails();
                }
            }
        });
        binding.navigationList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.navigationList.setAdapter(folderAdapter);
        binding.navigationList.scrollToPosition(getFolderStack().size());

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        binding.folderList.setLayoutManager(layoutManager);
        binding.folderList.setAdapter(fileAdapter);
        binding.folderList.setEmptyView(binding.imgEmpty);

        // Without a network only a toast appears; the user can still navigate, and each navigation
        // makes a new request.
        if (CommonUtils.isNetworkAvailable(activity)) {
            loadFolderDetails();
        } else {
            ToastHelper.showToast(activity, getString(R.string.no_internet));
        }
        binding.cancel.setOnClickListener(this);
        binding.select.setOnClickListener(this);
    }

    @Override
    public void onItemClick(StorageItem item, RecyclerView.ViewHolder viewHolder, int position) {
        // Only folders can be opened; file items and null are ignored. The folder is pushed before
        // loading so the breadcrumb includes it, and the bar then scrolls to its end to show it.
        if (item == null) return;
        if (item.getType() == StorageItem.ItemType.FOLDER) {
            StorageFolder folder = (StorageFolder) item;
            pushFolder(folder);
            currentFolder = folder;
            loadFolderDetails();
            folderAdapter.notifyDataSetChanged();
            binding.navigationList.scrollToPosition(folderStack.size());
        }
    }

    @Override
    public void onItemLongClick(StorageItem item, RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onBackPressed() {
        // Clearing the stack empties the list the breadcrumb adapter shows. A hardware back press
        // reaches here without setResult, so the caller gets Android's default RESULT_CANCELED.
        getFolderStack().clear();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        } else if (view.getId() == R.id.select) {
            // The source check compares ids ignoring case. The Office check compares the display
            // name ignoring case, so a folder named "office" in any letter case is refused.
            if (sourceFolderId.equalsIgnoreCase(currentFolder.getFId())) {
                DialogHelper.createDialogWithListener(activity, DialogHelper.infoType,
                        "You can not move the file in same folder", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else if (currentFolder.getFName().equalsIgnoreCase("office")) {
                DialogHelper.createDialogWithListener(activity, DialogHelper.infoType, "You can not move the file in Office folder", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            } else {
                // Success returns only the folder id under "fid"; onBackPressed then finishes the
                // activity with this result.
                Intent intent = new Intent();
                intent.putExtra("fid", currentFolder.getFId());
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SelectFolderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // binding is inflated and activity is set before handleIntent runs, because handleIntent
        // uses both.
        this.activity = this;
        handleIntent(getIntent());
    }

    private void showProgress() {
        // Posted to the UI thread because hideProgress is also called from OkHttp callbacks; both
        // methods can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Drops every folder after the given one, finding it through StorageFolder.equals, which
     * compares folder ids. For example, [Root, A, B, C] trimmed at A becomes [Root, A]. If the
     * folder is not in the stack, indexOf gives -1 and the whole stack is cleared.
     */
    public void trimFolderStack(StorageFolder folder) {
        if (folder != null) {
            ArrayList<StorageFolder> folderList = folderStack;
            folderList.subList(folderList.indexOf(folder) + 1, folderStack.size()).clear();
        }
    }

    /**
     * Pushes, or adds to the top, a {@link StorageFolder} onto the {@link #folderStack}.
     *
     * @param folder to be pushed.
     */
    public void pushFolder(StorageFolder folder) {
        // null is skipped, so a missing starting folder leaves the stack empty.
        if (folder != null) {
            folderStack.add(folder);
        }
    }

    public ArrayList<StorageFolder> getFolderStack() {
        return folderStack;
    }
}
