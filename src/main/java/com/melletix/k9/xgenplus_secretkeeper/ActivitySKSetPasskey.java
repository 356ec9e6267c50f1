/*
 * Lets the user choose a Secret Keeper passkey, typed twice, and registers it with the server for
 * the account named by the account extra. onViewClicked checks the two entries,
 * submitPasskeyIfOnline checks connectivity and the account, and savePasskey hashes the passkey
 * and posts it encrypted. On a successful reply the returned pass key values are stored in the
 * account, which is saved to Preferences before ActivitySKLogin starts. The operation extra only
 * changes the success message. Back and up navigation both go through an exit confirmation dialog.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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
import com.melletix.k9.utility.pojo.SetPassKeyPojo;

import app.ui.binding.SetPasskeyBinding;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

import app.net.HttpRequests;

import org.json.JSONObject;

public class ActivitySKSetPasskey extends K9Activity {
    SetPasskeyBinding binding;

    public String operation;
    String savedPasskey = "";
    /**
     * Holds the KeyGenerator2.hash of the passkey being submitted; the response handler falls back
     * to it when the server returns no secPassKey and the account has none.
     */
    String encryptedPasskey = "";
    ImageView passkeyToggle;
    ImageView confirmToggle;
    private Activity activity;

    /**
     * Track whether each field currently shows plain text; each toggle flips only its own flag.
     */
    boolean isPasskeyVisible = false;
    boolean isConfirmVisible = false;
    private Account2 account;

    private void savePasskey(String passkey) {
        showProgress();
        try {
            String url = account.getServerUrl() + "/webapi/xgenadmin/xgenAdminServices.jsp";

            JSONObject jsonObject = new JSONObject();
            // The passkey is hashed before use; the same hash goes in sp, in the key string and,
            // for a first setup, in spk.
            encryptedPasskey = KeyGenerator2.hash(passkey);
            JSONObject aview = new JSONObject();
            aview.put("flag", "sksp1");
            aview.put("sp", encryptedPasskey);
            aview.put("em", account.getEmail());
            aview.put("dt", "mo");
            // Here the key is the encrypted concatenation of flag, hash, email and device tag,
            // with no KeyGenerator2.generateKey step.
            aview.put("key", CipherUtil.encrypt("sksp1" + encryptedPasskey + account.getEmail() + "mo"));
            // spk is sent only when the account has no stored secret pass key yet.
            if (TextUtils.isEmpty(account.getSecretPassKey()))
                aview.put("spk", encryptedPasskey);

            jsonObject.put("var", CipherUtil.encrypt(aview.toString()));
            HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideProgress();
                    FileLogger.getInstance().logDebug("TAG", "verifyAuthOTP()=> onResponse=" + response);
                    if (response != null) {
                        try {
                            if (!TextUtils.isEmpty(response.optString("var"))) {
                                SetPassKeyPojo responsePojo = new json.JsonConverter().fromJson(CipherUtil.decrypt(response.getString("var")), SetPassKeyPojo.class);
                                Log.d("TAG", "onResponse:  " + operation);

                                if (responsePojo != null && responsePojo.getStatus()) {
                                    String message = "Secret Keeper created successfully.";
                                    // Only an operation of reset, in any case, changes the toast
                                    // text; null, empty or any other value keeps the creation
                                    // message.
                                    if (!TextUtils.isEmpty(operation) && operation.equalsIgnoreCase("reset"))
                                        message = "Passkey reset successfully.";
                                    ToastHelper.showToast(activity, message);

                                    // A non-empty server secPassKey replaces the stored one;
                                    // otherwise the local hash is stored only if the account had
                                    // none, so an existing key is kept.
                                    if (!TextUtils.isEmpty(responsePojo.getSecPassKey())) {
                                        account.setSecretPassKey(responsePojo.getSecPassKey());
                                    } else if (TextUtils.isEmpty(account.getSecretPassKey())) {
                                        account.setSecretPassKey(encryptedPasskey);
                                    }
                                    // The secret password is taken from the reply as it is, and
                                    // the account is then written back through Preferences before
                                    // the login screen starts and this one closes.
                                    account.setSecretPassword(responsePojo.getSecPassword());
                                    account.save(Preferences.getPreferences(activity));

                                    ActivitySKLogin.start(activity, account.getUuid());
                                    finish();
                                } else {
                                    // A failed status shows the server's message or the generic
                                    // error; a reply with an empty var shows nothing.
                                    ToastHelper.showToast(getApplicationContext(),
                                            responsePojo != null && !TextUtils.isEmpty(responsePojo.getMessage()) ? responsePojo.getMessage() : getString(R.string.err));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the entered text stays so the user can
                    // submit again.
                    FileLogger.getInstance().logDebug("TAG", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    hideProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Offline, a toast is shown and the screen stays open; with no account resolved from the extra
     * the screen just closes.
     */
    private void submitPasskeyIfOnline(String passkey) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            if (account != null) {
                savePasskey(passkey);
            } else {
                finish();
            }
        } else {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    public static boolean isActive;

    /**
     * Starts this screen with the account UUID and operation under the extra keys that onCreate
     * reads.
     */
    public static void start(Context context, String account, String operation) {
        Intent starter = new Intent(context, ActivitySKSetPasskey.class);
        starter.putExtra("account", account);
        starter.putExtra("operation", operation);
        context.startActivity(starter);
    }

    /**
     * HideReturnsTransformationMethod shows the text and PasswordTransformationMethod masks it;
     * the eye icon follows the state, and the cursor is put back at the end of the text
     * afterwards.
     */
    private void togglePasskeyVisibility(View view) {
        if (!isPasskeyVisible) {
            binding.editPasskey.getEditText().setTransformationMethod(new HideReturnsTransformationMethod());
            passkeyToggle.setImageResource(R.drawable.ic_eye_open);
            isPasskeyVisible = true;
        } else {
            binding.editPasskey.getEditText().setTransformationMethod(new PasswordTransformationMethod());
            passkeyToggle.setImageResource(R.drawable.ic_eye_close);
            isPasskeyVisible = false;
        }
        binding.editPasskey.getEditText().setSelection(binding.editPasskey.getEditText().length());
    }

    /**
     * Same toggle as togglePasskeyVisibility, for the confirmation field, its own icon and its own
     * flag.
     */
    private void toggleConfirmVisibility(View view) {
        if (!isConfirmVisible) {
            binding.editConfirmPasskey.getEditText().setTransformationMethod(new HideReturnsTransformationMethod());
            confirmToggle.setImageResource(R.drawable.ic_eye_open);
            isConfirmVisible = true;
        } else {
            binding.editConfirmPasskey.getEditText().setTransformationMethod(new PasswordTransformationMethod());
            confirmToggle.setImageResource(R.drawable.ic_eye_close);
            isConfirmVisible = false;
        }
        binding.editConfirmPasskey.getEditText().setSelection(binding.editConfirmPasskey.getEditText().length());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the screen closes only when the user confirms in the
        // dialog, and choosing no just dismisses it.
        DialogHelper.buildDialog(activity, DialogHelper.infoType,
                getString(R.string.secret_exit_note),
                getString(R.string.yes),
                getString(R.string.no),
                this::onExitConfirmed,
                ActivitySKSetPasskey::onExitCancelled).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SetPasskeyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;

        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        operation = getIntent().getStringExtra("operation");

        passkeyToggle = (ImageView) findViewById(R.id.ivToggle);
        confirmToggle = (ImageView) findViewById(R.id.ivConfirmToggle);
        // The static isActive flag is raised when the screen is created.
        isActive = true;

        passkeyToggle.setOnClickListener(view -> togglePasskeyVisibility(view));

        confirmToggle.setOnClickListener(view -> toggleConfirmVisibility(view));

        binding.buttonSetPasskey.setOnClickListener(this::onViewClicked);
    }

    /**
     * Both entries are trimmed before the checks; the passkey needs at least 6 characters, so
     * abc12 is rejected and abc123 passes, and the confirmation must match exactly, case included.
     */
    public void onViewClicked(View view) {
        String passkey = binding.editPasskey.getEditText().getText().toString().trim();
        String confirmPasskey = binding.editConfirmPasskey.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(passkey) || passkey.length() < 6) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.passkey_err));
            return;
        }

        if (!passkey.equals(confirmPasskey)) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.passkey_mismatch_err));
            return;
        } else {
            // save passkey on server
            submitPasskeyIfOnline(passkey);
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void showProgress() {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        binding.progressBinding.layout.setVisibility(View.GONE);
    }

    /**
     * The up arrow goes through the same exit dialog as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
