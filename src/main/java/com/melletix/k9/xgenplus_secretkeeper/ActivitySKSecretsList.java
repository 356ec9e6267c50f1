/*
 * Shows the stored secrets of one account in a list, loading them first from the local
 * SecretDatabase and then, when the device is online, replacing them with the server's copy.
 * onCreate resolves the account from its UUID extra, builds the list and adapter, and asks for
 * fingerprint permission. The fetch posts an encrypted request, and handleSecretsResponse rewrites
 * the local rows for the account's email before reloading the list. Adding or viewing a secret
 * happens in child screens started for a result, and a non-cancelled return reloads the list from
 * the database. The settings menu appears only once fingerprint permission is granted and the
 * hardware is available.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.VegaLayoutManager;
import com.melletix.k9.utility.pojo.AllSecretPojo;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SecretDatabase;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

import app.ui.adapter.SecretAdapter;
import app.ui.binding.SecretListBinding;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

import listener.SecretClickListener;

import app.net.HttpRequests;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySKSecretsList extends K9Activity implements SecretClickListener {
    SecretListBinding binding;

    private Account2 account;
    private Activity activity;
    /**
     * Holds the rows shown in the list; initList assigns it and hands it to the adapter, after
     * which loadSecretsFromDatabase and handleSecretsResponse only change its contents in place.
     */
    private List<SimpleData> secrets = new ArrayList<>();
    /**
     * Request codes for the add and view screens; onActivityResult reloads from the database for
     * both.
     */
    private final int requestAddSecret = 121;
    private final int requestViewSecret = 122;

    private SecretAdapter adapter;

    public ActivitySKSecretsList() {
    }

    /**
     * Sets the empty-state image, text and colour, attaches that layout as the list's empty view
     * and gives the list its VegaLayoutManager; onCreate runs this before initList sets the
     * adapter.
     */
    private void setupEmptyState() {
        binding.emptyListBinding.emptyImage.setImageResource(R.drawable.ic_no_secrets);
        binding.emptyListBinding.emptyText.setText(getString(R.string.no_secrets_store));
        binding.emptyListBinding.emptyText.setTextColor(getResources().getColor(R.color.colorPrimary));

        binding.secretList.setLayoutManager(new VegaLayoutManager());
        binding.secretList.setEmptyView(binding.emptyListBinding.layout);
    }

    /**
     * Offline, only a no-internet toast is shown and the list keeps what the database loaded.
     */
    private void fetchSecretsIfOnline() {
        if (CommonUtils.isNetworkAvailable(activity)) {
            fetchSecretsFromServer();
        } else {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void fetchSecretsFromServer() {
        // The progress overlay is hidden again on every exit: a reply, a network error, or an
        // exception thrown while building the request.
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
        try {
            String url = account.getServerUrl() + "/webapi/xgenadmin/xgenAdminServices.jsp";
            // The key is built from the flag, mobile number, email and device tag concatenated in
            // the same order as the fields below, passed through KeyGenerator2.generateKey and
            // then encrypted.
            String key = CipherUtil.encrypt(
                    KeyGenerator2.generateKey("sksd" + account.getMobileNumber() + account.getEmail() + "mo")
            );

            JSONObject jsonObject = new JSONObject();
            JSONObject aview = new JSONObject();
            aview.put("flag", "sksd");
            aview.put("mn", account.getMobileNumber());
            aview.put("em", account.getEmail());
            aview.put("dt", "mo");
            aview.put("key", key);

            // Only the encrypted form of the inner object is sent, under the single field var.
            jsonObject.put("var", CipherUtil.encrypt(aview.toString()));
            HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    binding.progressBinding.layout.setVisibility(View.GONE);
                    handleSecretsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only logs and hides the progress overlay; the list keeps
                    // whatever the database held.
                    FileLogger.getInstance().logDebug("TAG", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    binding.progressBinding.layout.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            binding.progressBinding.layout.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the existing list object in place, instead of assigning a new one, then tells the
     * adapter to redraw; only SQLException is caught here.
     */
    private void loadSecretsFromDatabase() {
        try {
            secrets.clear();
            secrets.addAll(SecretDatabase.getInstance(activity).queryByFilter("emailId", account.getEmail()));
            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        try {
            // Unlike loadSecretsFromDatabase, this assigns a new list object, which becomes the
            // one the adapter is given; in the shown code initList runs only from onCreate.
            secrets = SecretDatabase.getInstance(activity).queryByFilter("emailId", account.getEmail());
            adapter = new SecretAdapter(secrets, this, account.getEncryptionKey());
            binding.secretList.setAdapter(adapter);

            // The server fetch starts after the adapter exists, because handleSecretsResponse and
            // loadSecretsFromDatabase notify it.
            if (CommonUtils.isNetworkAvailable(activity)) {
                fetchSecretsIfOnline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen with the tapped row and the account UUID; its result comes back
     * under requestViewSecret.
     */
    @Override
    public void onSecretClicked(SimpleData data, int position, int imgResId) {
        Intent intent = new Intent(activity, ActivitySKView.class);
        intent.putExtra("data", data);
        intent.putExtra("account", account.getUuid());
        startActivityForResult(intent, requestViewSecret);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled add or view screen leaves
        // the list untouched.
        if (resultCode == 0) {
            Log.d("TAG", "onActivityResult: ");
            return;
        }
        switch (requestCode) {
            case requestAddSecret:
                loadSecretsFromDatabase();
                break;
            case requestViewSecret:
                loadSecretsFromDatabase();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecretListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(R.string.label_sk_all_secrets);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;

        // The account is looked up by the UUID passed as the account extra; with no match the
        // screen closes without building the list or asking for permission.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        if (account == null) {
            finish();
        } else {
            setupEmptyState();
            initList();

            // Request code 20 is the one onRequestPermissionsResult matches; a grant there
            // rebuilds the menu.
            if (!PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT})) {
                PermissionUtils.requestPermissions(activity,
                        new String[]{Manifest.permission.USE_FINGERPRINT},
                        20);
            }
        }

        binding.fabAddSecret.setOnClickListener(this::onViewClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without fingerprint permission or hardware no menu is inflated, so onPrepareOptionsMenu
        // then finds no setting_sk item and attaches nothing.
        if (!PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT}) || !CommonUtils.isFingerprintAvailable(activity))
            return super.onCreateOptionsMenu(menu);

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_sk, menu);
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.setting_sk);
        // A new animation view is built on each preparation; the Lottie composition loads
        // asynchronously and is scaled to 30% and started only when it arrives.
        final LottieAnimationView settingsAnimation = new LottieAnimationView(activity);
        LottieCompositionFactory.fromRawRes(activity, R.raw.setting).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                settingsAnimation.setComposition(composition);
                settingsAnimation.setScaleX(.3f);
                settingsAnimation.setScaleY(.3f);
                settingsAnimation.playAnimation();
            }
        });
        settingsAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the animation opens the fingerprint settings screen for this account's
                // UUID.
                ActivitySKFingerprint.start(activity, account.getUuid());
            }
        });

        if (item != null) {
            item.setActionView(settingsAnimation);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array leaves the flag true, so only an explicit denial counts as a
        // refusal.
        boolean allPermissionsGranted = true;
        for (int permissionResult : grantResults) {
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                allPermissionsGranted = false;
                break;
            }
        }

        switch (requestCode) {
            case 20:
                if (allPermissionsGranted) {
                    // Re-running onCreateOptionsMenu lets the settings item appear now that the
                    // permission check passes.
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(activity, getString(R.string.fingerprint_permission_err), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens the add screen with action add_secret and the account UUID; a non-cancelled return
     * reloads the list under requestAddSecret.
     */
    public void onViewClicked(View view) {
        Intent intent = new Intent(activity, ActivitySKAddSecret.class);
        intent.putExtra("account", account.getUuid());
        intent.setAction("add_secret");
        startActivityForResult(intent, requestAddSecret);
    }

    /* =============================================== GET_SECRETS ================================================================ */
    public void handleSecretsResponse(JSONObject response) {
        try {
            binding.progressBinding.layout.setVisibility(View.GONE);
            // The reply must carry a non-empty var field, which is decrypted and mapped to
            // AllSecretPojo; a null reply or empty var shows the generic error toast.
            if (response != null && !TextUtils.isEmpty(response.optString("var"))) {
                AllSecretPojo responsePojo = new json.JsonConverter().fromJson(CipherUtil.decrypt(response.getString("var")), AllSecretPojo.class);
                if (responsePojo != null && responsePojo.getStatus()) {
                    // clear local secret db and populate it with the latest response from server
                    SecretDatabase.getInstance(activity).deleteWhere("emailId", account.getEmail());
                    if (responsePojo.getData().size() > 0) {
                        // Each server entry becomes a new row tagged with flag s, the account
                        // email, the current date and the entry's sid as serverId; the sd text and
                        // updateAt come from the nested sdata only when it is present.
                        for (AllSecretPojo.ServiceDetail details : responsePojo.getData()) {
                            AllSecretPojo.SDetail sdetail = details.getSdata();

                            SimpleData localData = new SimpleData();
                            localData.setEmailId(account.getEmail());
                            localData.setDate(new Date());
                            localData.setServiceName(details.getSname());
                            localData.setFlag("s");
                            // Integer.parseInt throws on a non-numeric sid; the outer catch then
                            // ends the loop, so only the rows inserted before it remain.
                            localData.setServerId(Integer.parseInt(details.getSid()));
                            if (sdetail != null) {
                                localData.setServicedetail(sdetail.getSd());
                                localData.setUpdateDate(sdetail.getUpdateAt());
                            }
                            // An insert failure is caught per row, so the remaining entries are
                            // still written.
                            try {
                                SecretDatabase.getInstance(activity).getDao().create(localData);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        // The list is refreshed once, after all inserts, by reading the rows back
                        // from the database.
                        loadSecretsFromDatabase();
                    }
                } else {
                    // A failed status with the message No Secrets Found, in any case, or with no
                    // data list empties both the local rows and the on-screen list before the
                    // toast.
                    if (responsePojo != null && ("No Secrets Found".equalsIgnoreCase(responsePojo.getMessage()) || responsePojo.getData() == null)) {
                        SecretDatabase.getInstance(activity).deleteWhere("emailId", account.getEmail());
                        secrets.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The server's message is shown when present, otherwise the generic error
                    // string.
                    ToastHelper.showToast(getApplicationContext(), responsePojo != null && !TextUtils.isEmpty(responsePojo.getMessage()) ?
                            responsePojo.getMessage() : getString(R.string.err));
                }
            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.err));
            }
        } catch (Exception e) {
            binding.progressBinding.layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
