/*
 * Shows one stored secret passed as the "data" Parcelable and decrypts its name and details with
 * the account's encryption key. Edit opens ActivitySKAddSecret for a result; when it returns OK,
 * this screen passes OK back and closes. Delete asks for confirmation, posts an encrypted request,
 * and on success removes the local row by server id, returns OK and finishes. Back and up return
 * RESULT_CANCELED.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;
import com.google.gson.Gson;
import com.melletix.k9.utility.pojo.SKDeletePojo;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SecretDatabase;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

import app.net.HttpRequests;
import app.ui.binding.SecretViewBinding;

import json.JsonConverter;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class ActivitySKView extends K9Activity {

    SecretViewBinding binding;
    private Activity activity;
    private Account2 account;
    /**
     * Ties the edit launch to the check in onActivityResult.
     */
    private final int requestCode = 123;
    /**
     * Stays null when the intent has no extras; showSecret then shows nothing.
     */
    private SimpleData secret;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecretViewBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        // With no matching account the screen finishes, though onCreate still goes on to bind the
        // click listeners, since finish does not return early.
        if (account != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                secret = getIntent().getExtras().getParcelable("data");
            }
            showSecret();
        }else {
            finish();
        }
        binding.editSecret.setOnClickListener(this::onViewClicked);
        binding.deleteSecret.setOnClickListener(this::onViewClicked);
        binding.shareSecret.setOnClickListener(this::onViewClicked);
    }

    private void showSecret(){
        if (secret != null) {
            // Name and details are both decrypted with the shared IV from CipherUtil.getIv and the
            // account key; an empty title is shown as an empty string.
            String title = CipherUtil.decrypt(secret.getServiceName(), CipherUtil.getIv(), account.getEncryptionKey());
            setTitle(TextUtils.isEmpty(title) ? "" : title);
            binding.textDateModified.setText(secret.getUpdate_At());
            binding.textSecretDetails.setText(CipherUtil.decrypt(secret.getServiceDetail(), CipherUtil.getIv(), account.getEncryptionKey()));
            // Disabled so the details can only be read here.
            binding.textSecretDetails.setEnabled(false);
        }
    }

    /**
     * Sends the text through a plain-text share chooser; any failure to start it is swallowed, so
     * nothing is shown to the user.
     */
    private void shareSecret(String secret) {
        try {
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "Secret");
            sharingIntent.putExtra("android.intent.extra.TEXT", secret);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_your_secret_with)));
        } catch (Exception ignored) {}
    }

    private void confirmDelete(){
        // Skips the dialog while the activity is finishing, as a dialog on a closing window cannot
        // be shown.
        if (!isFinishing()) {
            DialogHelper.buildDialog(activity, DialogHelper.infoType, getString(R.string.delet_secret_message),
                    getString(R.string.okay_action), getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            deleteSecret();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int returnedRequestCode, int resultCode, Intent intent) {
        super.onActivityResult(returnedRequestCode, resultCode, intent);
        // Only an OK result with the matching code closes this screen; other results leave it open
        // with the old text.
        if (resultCode == Activity.RESULT_OK) {
            if (returnedRequestCode == requestCode) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Log.d("TAG", "onActivityResult: ");
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_secret:
                Intent intent = new Intent(activity, ActivitySKAddSecret.class);
                intent.setAction("edit_secret");
                intent.putExtra("data", secret);
                intent.putExtra("account", account.getUuid());
                startActivityForResult(intent, requestCode);
                break;
            case R.id.delete_secret:
                confirmDelete();
                break;
            case R.id.share_secret:
                // Builds the shared text as the decrypted name, " \n ", then the decrypted
                // details.
                String confidentialData = CipherUtil.decrypt(secret.getServiceName(), CipherUtil.getIv(), account.getEncryptionKey()) + " \n " + CipherUtil.decrypt(secret.getServiceDetail(), CipherUtil.getIv(), account.getEncryptionKey());
                shareSecret(confidentialData);
                break;
        }
    }

    /**
     * Needs a non-empty "var", which is decrypted and parsed by Gson; a true status deletes the
     * local row whose serverId matches, and any other outcome, including an exception, shows the
     * message or a generic error.
     */
    public void handleDeleteResponse(JSONObject response) {
        try {
            if (response != null && !TextUtils.isEmpty(response.optString("var"))) {
                SKDeletePojo skDeletePojo = new Gson().fromJson(CipherUtil.decrypt(response.getString("var")), SKDeletePojo.class);
                if (skDeletePojo != null && skDeletePojo.getStatus()) {
                    SecretDatabase.getInstance(activity).deleteWhere("serverId"  , "" + secret.getServerId());
                    setResult(Activity.RESULT_OK);
                    finish();
                }else {
                    ToastHelper.showToast(this.getApplicationContext(), skDeletePojo != null && !TextUtils.isEmpty(skDeletePojo.getMessage()) ? skDeletePojo.getMessage() : getString(R.string.err));
                }
            }else {
                ToastHelper.showToast(this.getApplicationContext(), getString(R.string.err));
            }
        }catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(this.getApplicationContext(), getString(R.string.err));
        }
    }

    public void deleteSecret(){
        try {
            binding.progressBinding.layout.setVisibility(View.VISIBLE);
            String siteURL = account.getServerUrl();
            siteURL += "/webapi/xgenadmin/xgenAdminServices.jsp";
            // The key is generated from "skdd", the server id and the email, then encrypted before
            // going into the inner object, which is encrypted again under "var".
            String key = KeyGenerator2.generateKey("skdd" + secret.getServerId() + account.getEmail());
            key = CipherUtil.encrypt(key);

            JSONObject jsonObjectvar = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObjectvar.put("flag", "skdd");
            jsonObjectvar.put("sid", "" + secret.getServerId());
            jsonObjectvar.put("em", account.getEmail());
            jsonObjectvar.put("key", key);

            // The request parameters are sent encrypted under "var"
            jsonObject.put("var", CipherUtil.encrypt(jsonObjectvar.toString()));
            HttpRequests.postJson(siteURL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Progress is hidden on each outcome: a reply, a network error, or an
                    // exception while building the request.
                    binding.progressBinding.layout.setVisibility(View.GONE);
                    handleDeleteResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("TAG", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    binding.progressBinding.layout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            binding.progressBinding.layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
