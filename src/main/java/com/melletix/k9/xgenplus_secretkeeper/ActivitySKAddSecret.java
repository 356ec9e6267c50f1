/*
 * Lets the user add a secret or edit one, with its name and detail encrypted under the account key
 * before they are sent. onCreate takes the account from the "account" extra; when the intent
 * action is "edit_secret" it loads the record from the "data" extra and fills the form. Save
 * validates the form, then saveSecret builds pendingData and sendSecret posts an encrypted
 * payload. handleSaveResponse then writes pendingData to SecretDatabase and closes with RESULT_OK.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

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
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SecretDatabase;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

import app.net.HttpRequests;

import app.ui.binding.AddSecretBinding;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

// Add/Edit Service

public class ActivitySKAddSecret extends K9Activity {

    AddSecretBinding binding;
    private Activity hostActivity;
    private String action;
    private Account2 account;
    /**
     * Built by saveSecret just before sending and completed in handleSaveResponse. It reaches the
     * local database only after the server reports success.
     */
    private SimpleData pendingData;
    /**
     * The record being edited, taken from the "data" extra; it stays null in add mode, where
     * nothing reads it.
     */
    private SimpleData editedData;

    /**
     * The pattern gives a two-digit day, the month abbreviation in the default locale, a
     * four-digit year and 24-hour time. The same string is sent as update_At and stored as the
     * update date.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        return format.format(date);
    }

    /**
     * Wraps an inner JSON of detail and date in an outer JSON with the server id, the fixed values
     * "skssd" and "mo", the email, the name and a key. The outer JSON is encrypted and posted as
     * the single field "var". The progress overlay shown here is hidden again on a response, on a
     * network error and on any exception while building.
     */
    private void sendSecret(String name, String detail, String sid, String date) {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
        try {
            String SSAPI = account.getServerUrl() + "/webapi/xgenadmin/xgenAdminServices.jsp";
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sd", detail);
            jsonObject1.put("update_At", date);
            // The key is hashed from flag, sid, inner JSON text, email, "mo" and name in this
            // fixed order, so changing any value or the order changes it.
            String str = "skssd" + sid + jsonObject1.toString() + account.getEmail() + "mo" + name;
            Log.d("TAG", "saveAllSecrets: str : " + str);
            String key = CipherUtil.encrypt(KeyGenerator2.hash(str));
            Log.d("TAG", "saveAllSecrets: key : " + key);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("sid", sid);
            jsonObject2.put("flag", "skssd");
            jsonObject2.put("sd", jsonObject1.toString());
            jsonObject2.put("em", account.getEmail());
            jsonObject2.put("dt", "mo");
            jsonObject2.put("sn", name);
            jsonObject2.put("key", key);
            Log.d("TAG", "saveAllSecrets: jsonObject : " + jsonObject2.toString());
            String s = CipherUtil.encrypt(jsonObject2.toString());
            Log.d("TAG", "saveAllSecrets: s  : " + s);

            HttpRequests.postJson(SSAPI, new JSONObject().put("var", s),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            binding.progressBinding.layout.setVisibility(View.GONE);
                            handleSaveResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        // A network error is only logged and the overlay hidden, and the screen
                        // stays open so save can be pressed again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug(
                                    "TAG", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                            binding.progressBinding.layout.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            binding.progressBinding.layout.setVisibility(View.GONE);
        }
    }

    /**
     * With no network this only shows a toast. Otherwise name and detail are encrypted with the
     * account key and CipherUtil's IV, so the same ciphertexts go to the server and into
     * pendingData.
     */
    private void saveSecret(String name, String detail) {
        if (CommonUtils.isNetworkAvailable(hostActivity)) {
            name = CipherUtil.encrypt(name, CipherUtil.getIv(), account.getEncryptionKey());
            detail = CipherUtil.encrypt(detail, CipherUtil.getIv(), account.getEncryptionKey());
            String date = formatDate(new Date());
            // A new secret is sent with sid "0"; an edit reuses the server id of the record being
            // edited.
            String sid = action.equals("edit_secret") ? (editedData.getServerId() + "") : "0";
            pendingData = new SimpleData();
            pendingData.setEmailId(account.getEmail());
            pendingData.setServiceName(name);
            pendingData.setServicedetail(detail);
            pendingData.setUpdateDate(date);
            pendingData.setMillis(System.currentTimeMillis());
            pendingData.setDate(new Date());
            sendSecret(name, detail, sid, date);
        } else {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reverses the encryption done in saveSecret, so it needs the same IV and account key. In add
     * mode editedData is null and nothing is filled.
     */
    private void populateFields() {
        if (editedData != null) {
            String name = CipherUtil.decrypt(editedData.getServiceName(), CipherUtil.getIv(), account.getEncryptionKey());
            String detail = CipherUtil.decrypt(editedData.getServiceDetail(), CipherUtil.getIv(), account.getEncryptionKey());
            binding.editServiceName.setText(name);
            binding.editServiceDetail.setText(detail);
        }
    }

    /**
     * In add mode this asks before discarding unless the form looks untouched, meaning the name is
     * blank and the detail still equals the first template, ignoring case. For example, a blank
     * name with the template detail closes at once, while any typed name brings up the dialog. In
     * that dialog OK closes the screen and cancel stays. Edit mode always closes without asking.
     */
    @Override
    public void onBackPressed() {
        if (action.equals("add_secret")
                && !(TextUtils.isEmpty(binding.editServiceName.getText().toString().trim()) && binding.editServiceDetail.getText().toString().equalsIgnoreCase(getString(R.string.detail_text)))) {
            String message = getString(R.string.delet_secret_message);
            DialogHelper.buildDialog(hostActivity, DialogHelper.infoType, message, getString(R.string.okay_action), getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * If no account matches the "account" extra, finish() is called but this method carries on, so
     * the listeners below are still attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddSecretBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.label_sk_add);
        hostActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initialize account
        Preferences preferences = Preferences.getPreferences(this);
        account = preferences.getAccount(getIntent().getStringExtra("account"));
        if (account != null) {
            //check if an existing secret is being edited
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
                action = getIntent().getAction();
                if (action.equals("edit_secret") && getIntent().getExtras() != null) {
                    editedData = getIntent().getExtras().getParcelable("data");
                    // The type templates only apply to new secrets, so the spinner and its label
                    // are hidden when editing.
                    binding.spType.setVisibility(View.GONE);
                    binding.txtType.setVisibility(View.GONE);
                    populateFields();
                }
            }
        } else {
            finish();
        }

        binding.btnSave.setOnClickListener(this::onViewClicked);

        // Positions 0 and 1 replace the detail with a template and position 2 clears it,
        // overwriting whatever was typed there.
        binding.spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        binding.editServiceDetail.setText(getString(R.string.detail_text));
                        break;
                    case 1:
                        binding.editServiceDetail.setText(getString(R.string.detail_text1));
                        break;
                    case 2:
                        binding.editServiceDetail.setText("");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Both fields are trimmed and the name is checked first, so one click shows at most one toast.
     * Saving starts only when both fields are non-empty.
     */
    public void onViewClicked(View view) {
        String name = binding.editServiceName.getText().toString().trim();
        String detail = binding.editServiceDetail.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.empty_secret_name));
        } else if (TextUtils.isEmpty(detail)) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.empty_secret_dtl));
        } else {
            saveSecret(name, detail);
        }
    }

    /**
     * A null reply, or one with an empty "var", is ignored without a message. A decrypted true
     * "status" marks pendingData with flag "s" and sets its server id: edits keep the id from
     * editedData, and adds read "sid", where optInt gives 0 if the key is missing. Edits update
     * the row with that server id, adds insert pendingData, and the screen closes. A false status
     * shows the server's "message".
     */
    public void handleSaveResponse(JSONObject response) {
        try {
            if (response == null || TextUtils.isEmpty(response.optString("var"))) {
                return;
            }
            response = new JSONObject(CipherUtil.decrypt(response.getString("var")));
            if (response.optBoolean("status")) {

                pendingData.setFlag("s");
                pendingData.setServerId(action.equals("edit_secret") ? editedData.getServerId() : response.optInt("sid"));
                if (action.equals("edit_secret")) {
                    SecretDatabase.getInstance(hostActivity).updateRecord(
                            pendingData.getFlag(),
                            pendingData.getServiceName(),
                            pendingData.getServiceDetail(),
                            pendingData.getServerId() + "");
                } else {
                    SecretDatabase.getInstance(hostActivity).getDao().create(pendingData);
                }
                finishWithResult();
            } else {
                ToastHelper.showToast(getApplicationContext(), response.optString("message"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FileLogger.getInstance().logDebug("TAG", "handleSaveResponse()=> exception=" + exception);
            ToastHelper.showToast(getApplicationContext(), exception.toString());
        }
    }

    /**
     * The up arrow goes through onBackPressed, so the discard check applies to it too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
