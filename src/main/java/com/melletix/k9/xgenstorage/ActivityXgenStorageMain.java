/*
 * Shows one account's storage usage and a grid of its top-level folders, and lets the user create,
 * rename and delete folders by posting JSON requests to the account server's storage endpoint.
 * Each request carries a key from KeyGenerator2 built from the flag, email, some fields and "mo".
 * Requests run on OkHttp threads, and their callbacks hide the spinner and switch to the UI thread
 * before touching the shared folder list or adapter. Create and rename results go through
 * FolderRequestCallback and FolderResponseRunnable, which read this activity's adapter and context
 * and may call loadFolders. The list is reloaded on every resume.
 */
package com.melletix.k9.xgenstorage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;
import com.melletix.k9.xgenstorage.model.TopFoldersModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.binding.StorageMainBinding;

import text.ScriptNames;

import com.google.gson.Gson;

import app.net.PayloadClient;

import crypto.KeyGenerator2;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import app.ui.search.StorageListAdapter;

/**
 * Implements the adapter's listener so that taps and long presses on grid cells come back to
 * onItemClick and onItemLongClick.
 */
public class ActivityXgenStorageMain extends K9Activity implements StorageListAdapter.OnStorageItemListener<StorageItem> {


    /**
     * Package-visible because FolderResponseRunnable calls renameItem on it after a successful
     * rename.
     */
    StorageListAdapter folderAdapter;
    /**
     * Backing list handed to the adapter in onCreate, so it is changed in place and followed by
     * adapter notifications rather than replaced.
     */
    private final ArrayList<StorageItem> folders = new ArrayList<>();
    private Account2 account;
    StorageMainBinding binding;
    /**
     * Set to this in onCreate, and also read by FolderResponseRunnable to show toasts.
     */
    Context context;

    private BottomSheetDialog createOptionsSheet;
    private BottomSheetDialog folderOptionsSheet;



    /**
     * Mode 0 creates a folder and mode 1 renames the given one. Position -1 (used for create)
     * makes the response handler reload the whole list, while any other position renames that grid
     * item in place.
     */
    private void showFolderNameDialog(final StorageFolder folder, final int mode, final int position) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.view_enter_file_name, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(promptView);

        final EditText nameInput = promptView.findViewById(R.id.edtNewName);
        if (mode == 1) {
            nameInput.setText(folder.getFName());
            if (folder.getFName().length() <= 20)
                nameInput.setSelection(folder.getFName().length());
        }
        alertDialog.setTitle(getString(mode == 0 ? R.string.create_new_folder : R.string.rename_folder));
        alertDialog.setPositiveButton(getString(mode == 0 ? R.string.create : R.string.rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showToast(context, getString(R.string.folder_name_empty));
                } else if (ScriptNames.countOccurrences(name, " ") > 1) {
                    ToastHelper.showToast(context, getString(R.string.single_space_err));
                } else if (name.equalsIgnoreCase("default") || name.equalsIgnoreCase("office")) {
                    DialogHelper.createInfoDialog(context, getString(R.string.info), "You cannot create " + name + " folder !").show();
                } else {
                    dialog.dismiss();
                    if (CommonUtils.isNetworkAvailable(context)) {
                        sendFolderRequest(folder.getFId(), name, mode, position);
                    } else {
                        ToastHelper.showToast(context, getString(R.string.no_internet));
                    }
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();

    }

    private void sendFolderRequest(String fId, String name, int mode, int pos) {

        try {
            showLoading();
            String flag = mode == 0 ? "createFolder" : "updatestoragefolder";

            String eId = account.getEmail();

            // Only rename mixes the folder id and the new name into the key. For example, creating
            // with email a@b hashes "createFoldera@bmo", while renaming hashes
            // "updatestoragefoldera@b" + fid + name + "mo".
            String _key = mode == 0 ? KeyGenerator2.generateKey(flag + eId + "mo") : KeyGenerator2.generateKey(flag + eId + fId + name + "mo");
            JSONObject object = new JSONObject();
            object.put("flag", flag);
            object.put("fid", fId);
            object.put("eid", eId);
            object.put("fname", name);
            object.put("source", "mo");
            object.put("key", _key);


            // The callback gets the position and name so the result can be applied to the grid
            // once the server answers.
            PayloadClient.createClient()
                    .newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", object)).enqueue(new FolderRequestCallback(this, pos, name));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void deleteFolder(final String folderId, final int pos) {
        try {
            showLoading();
            String eId = account.getEmail();

            JSONObject object = new JSONObject();
            object.put("flag", "deletestoragefolder");
            object.put("eid", eId);
            object.put("fid", folderId);
            object.put("source", "mo");
            // The delete key uses the same layout: flag, email, folder id, then "mo".
            object.put("key", KeyGenerator2.generateKey("deletestoragefolder" + eId + folderId + "mo"));
            PayloadClient.createClient()
                    .newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", object)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    hideLoading();
                    // The body is read on the OkHttp thread, and only the resulting string is
                    // passed to the UI thread.
                    final String body = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject res = PayloadClient.decodePayload(body);
                                if (res != null) {
                                    // The cell is removed only when the server reports a true
                                    // status, but the server message is shown either way.
                                    if (res.optBoolean("status"))
                                        folderAdapter.removeItem(pos);
                                    ToastHelper.showToast(context, ScriptNames.normalize(res.optString("message")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void dismissCreateOptions() {
        if (createOptionsSheet != null)
            createOptionsSheet.dismiss();
    }

    private void dismissFolderOptions() {
        if (folderOptionsSheet != null)
            folderOptionsSheet.dismiss();
    }



    /**
     * Package-visible so that FolderResponseRunnable can reload after a successful create. It
     * empties the grid first, so old entries are not shown while the request is running.
     */
    final void loadFolders() {
        try {
            showLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    folders.clear();
                    folderAdapter.notifyDataSetChanged();
                }
            });
            String eId = account.getEmail();

            JSONObject object = new JSONObject();
            object.put("flag", "getStorageFolder");
            object.put("eid", eId);
            object.put("source", "mo");
            object.put("key", KeyGenerator2.generateKey("getStorageFolder" + eId + "mo"));
            PayloadClient.createClient()
                    .newCall(PayloadClient.buildJsonRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", object)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideLoading();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("ActivityXgenStorage", "onResponse: ");
                    hideLoading();
                    // With no body the grid stays empty after the spinner is hidden.
                    if (response.body() == null)
                        return;
                    String body = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        JSONObject res = PayloadClient.decodePayload(body);
                        if (res == null)
                            return;
                        final TopFoldersModel storageItem;
                        // The decoded payload is turned back into JSON text so Gson can map it
                        // onto TopFoldersModel.
                        storageItem = new Gson().fromJson(res.toString(), TopFoldersModel.class);
                        if (storageItem != null) {
                            // On a false status an info dialog shows the server message, and the
                            // grid stays empty from the earlier clear.
                            if (storageItem.getStatus()) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showStorageSummary(storageItem);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHelper.createInfoDialog(context, getString(R.string.info), ScriptNames.normalize(storageItem.getMessage())).show();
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
     * The account uuid travels under "account_uid", which onCreate reads to find the account.
     */
    public static void start(Context context, String accountUuid) {
        Intent intent = new Intent(context, ActivityXgenStorageMain.class);
        intent.putExtra("account_uid", accountUuid);
        context.startActivity(intent);
    }

    private void showCreateOptions() {

        View root = LayoutInflater.from(context).inflate(R.layout.view_storage_create_options, null);
        ImageView btnCreateFolder = root.findViewById(R.id.btnCreateFolder);
        ImageView btnUploadFile = root.findViewById(R.id.btnUploadFile);
        TextView tv = root.findViewById(R.id.tv);
        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreateOptions();
                StorageFolder item = new StorageFolder();
                item.setFId("22");
                // Position -1 marks this as a create, so a successful response reloads the folders
                // instead of renaming a cell.
                showFolderNameDialog(item, 0, -1);
            }
        });
        // Only folder creation is offered on this screen, so the upload button and its label are
        // hidden.
        btnUploadFile.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        createOptionsSheet = new BottomSheetDialog(context, R.style.BottomStyleSheetBgStyle);
        createOptionsSheet.setContentView(root);
        // open the sheet fully expanded
        createOptionsSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        createOptionsSheet.show();
    }

    /**
     * A network check is made only after the user confirms, so declining never sends a request.
     */
    private void confirmDelete(final String name, final String fId, final int pos) {
        String msg = getString(R.string.delete_folder_msg, name);
        DialogHelper.buildDialog(context, getString(R.string.alert), msg, getString(R.string.delete), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (CommonUtils.isNetworkAvailable(context)) {
                            deleteFolder(fId, pos);
                        } else {
                            ToastHelper.showToast(context, getString(R.string.no_internet));
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showFolderOptions(final StorageFolder folder, final int pos) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_storage_folder_options, null);
        ((TextView) root.findViewById(R.id.tvFolderName)).setText(folder.getFName());
        Button btnDelete = root.findViewById(R.id.btnFolderDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptions();
                confirmDelete(folder.getFName(), folder.getFId(), pos);
            }
        });
        Button btnRename = root.findViewById(R.id.btnFolderRename);
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptions();
                showFolderNameDialog(folder, 1, pos);

            }
        });
        folderOptionsSheet = new BottomSheetDialog(context, R.style.BottomStyleSheetBgStyle);
        folderOptionsSheet.setContentView(root);
        // open the sheet fully expanded
        folderOptionsSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        folderOptionsSheet.show();
    }

    /**
     * Clears and refills the shared list, and updates the usage labels only when both space values
     * are present. The percentage uses integer division: consumed 300 of total 1024 gives 30000 /
     * 1024 = 29.
     */
    private void showStorageSummary(TopFoldersModel storageItem) {
        folders.clear();
        if (storageItem.getTotalSpace() != null && storageItem.getConsumedSpace() != null) {

            int p = storageItem.getConsumedSpace().intValue() * 100 / storageItem.getTotalSpace().intValue();


            binding.percentage.setText(p + "%");
            String used = storageItem.getConsumedSpace().intValue() + " MB";
            String total = storageItem.getTotalSpace().intValue() + " MB";

            // Values above 1024 MB are shown in GB, rounded up: 1500 MB becomes ceil(1.46) = "2
            // GB". Exactly 1024 stays "1024 MB" because the test is strictly greater.
            if (storageItem.getConsumedSpace().intValue() > 1024)
                used = (int) Math.ceil(storageItem.getConsumedSpace().doubleValue() / 1024D) + " GB";

            if (storageItem.getTotalSpace().intValue() > 1024)
                total = (int) Math.ceil(storageItem.getTotalSpace().doubleValue() / 1024D) + " GB";


            binding.storageStatus.setText(getString(R.string.used) + " " + used + " | " + total + " " + getString(R.string.total));
            binding.storageProgress.setProgress(p);
        }
        // Folders are refilled even when the space fields are missing.
        folders.addAll(storageItem.getFolders());
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(StorageItem storageItem, RecyclerView.ViewHolder holder, int pos) {
        if (storageItem == null) return;
        if (storageItem.getType() == StorageItem.ItemType.FOLDER) {
            StorageFolder folder = ((StorageFolder) storageItem);

            // Folder taps open that folder's contents screen. Other item types are ignored here.
            ActivityXgenStorageList.startWithFolder(context, account.getUuid(), folder);
        }

    }

    @Override
    public void onItemLongClick(StorageItem storageItem, RecyclerView.ViewHolder holder, int pos) {
        if (storageItem.getType() == StorageItem.ItemType.FOLDER) {
            StorageFolder folder = ((StorageFolder) storageItem);
            // Long-pressing one of the reserved folders does nothing, so they can never be renamed
            // or deleted from here.
            if (folder.getFName().equalsIgnoreCase("default") || folder.getFName().equalsIgnoreCase("office"))
                return;

            // Uses the holder's current adapter position, which is later passed to the adapter for
            // remove or rename.
            showFolderOptions(folder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StorageMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.storage);

        // finish() does not end onCreate, so the adapter setup below still runs when no account
        // matches.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account_uid"));

        if (account == null) {

            finish();
        }

        folderAdapter = new StorageListAdapter<>(folders, this);
        // Folders are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        binding.folderList.setLayoutManager(manager);
        binding.folderList.setAdapter(folderAdapter);
        binding.folderList.setEmptyView(binding.emptyImage);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addNew) {
            showCreateOptions();
        } else if (item.getItemId() == R.id.search) {
            ActivityXgenStorageSearch.startWithAccount(context, account.getUuid());
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, including ones not handled above.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, for example after returning from a folder's
        // contents, so changes made elsewhere appear.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadFolders();
        } else {
            ToastHelper.showToast(context, getString(R.string.no_internet));
        }
    }


    /**
     * Posts to the UI thread so it can be called from OkHttp threads as well as from the UI
     * thread.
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
     * Package-visible so FolderRequestCallback can hide the spinner on both failure and response.
     */
    final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progress.progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage, menu);
        return true;
    }


}
