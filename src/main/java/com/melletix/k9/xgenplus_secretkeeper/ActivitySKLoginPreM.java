/*
 * Gives the same six-digit passkey gate and passkey reset flow as ActivitySKLogin, but without
 * fingerprint login. onCreate loads the account named by the "account" extra and calls
 * setupOtpInput, which hashes the typed passkey and opens the secrets list on a match. The reset
 * button shows a confirmation dialog and then calls sendResetOtp, which posts an encrypted request
 * to the account's server and opens the OTP verification screen on success. This screen sets no
 * title, does not hide the keyboard on success and stores nothing in the account when the passkey
 * matches.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ActivityUpdateAlternativeEmail;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;

import app.ui.binding.LoginBinding;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import app.net.HttpRequests;
import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class ActivitySKLoginPreM extends K9Activity {
    /**
     * Null when the extra names an unknown account; onCreate then finishes before any input
     * handler that reads it is attached.
     */
    private Account2 account;
    private Activity activity;
    LoginBinding binding;

    /**
     * Runs its check only when the text is exactly six characters: the text is hashed with
     * KeyGenerator2.hash and compared with getSecretPassKey. For example, "123456" is checked when
     * the sixth digit is typed; a match opens the list and finishes this screen, and a mismatch
     * shows a toast and clears the field. The cleared text refires the watcher at length 0, which
     * does nothing.
     */
    private void setupOtpInput() {
        CommonUtils.showKeyboard(activity, binding.edittextPasskey.getRootView());
        binding.edittextPasskey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(s.length() == 6) {
                        if (KeyGenerator2.hash(s.toString()).equals(account.getSecretPassKey())) {
                            Intent secretsIntent = new Intent(activity, ActivitySKSecretsList.class);
                            secretsIntent.putExtra("account", account.getUuid());
                            startActivity(secretsIntent);
                            finish();
                        } else {
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.wrong_password));
                            binding.edittextPasskey.setText("");
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the flag, email, reset kind, "mo" and a key derived from those values, all encrypted
     * together with CipherUtil under the single field "var". The progress overlay becomes visible
     * and is hidden again on a response, a network error or an exception while building.
     */
    private void sendResetOtp() {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
        try {
            String url = account.getServerUrl() + "/webapi/xgenadmin/xgenAdminServices.jsp";
            JSONObject obj = new JSONObject();
            JSONObject jsonObjDec = new JSONObject();
            obj.put("flag", "skeaotp");
            obj.put("em", account.getEmail());
            obj.put("sendotp", "reset");
            obj.put("dt", "mo");
            obj.put("key", KeyGenerator2.generateKey("skeaotp" + account.getEmail() + "mo"));
            jsonObjDec.put("var", CipherUtil.encrypt(obj.toString()));
            HttpRequests.postJson(url, jsonObjDec, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    binding.progressBinding.layout.setVisibility(View.GONE);
                    try {
                        FileLogger.getInstance().logDebug("ActivitySKLoginPreM", "sendAuthOTP()=> onResponse=" + response);
                        // The reply's "var" field is decrypted before it is parsed; status counts
                        // as success when it reads "true" in any letter case.
                        JSONObject jsonObject = new JSONObject(CipherUtil.decrypt(response.optString("var")));
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            // The server's otp goes to the verify screen; this screen stays open
                            // underneath it.
                            ActivitySKVerifyOtp.launch(activity, account.getUuid(), "reset", jsonObject.optString("otp"), "", "");
                            Toast.makeText(activity,"OTP send successfully",Toast.LENGTH_SHORT).show();
                        } else {
                            if(TextUtils.isEmpty(jsonObject.optString("altEmail"))) {
                                account.setAlternateEmail(jsonObject.optString("altEmail"));
                                account.save(Preferences.getPreferences(activity));
                                ActivityUpdateAlternativeEmail.start(activity, account.getUuid(), "reset");
                            }
                            else {
                                // This branch shows the server's msg text as a toast.
                                ToastHelper.showToast(activity, jsonObject.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        // A decryption or parsing failure only hides the overlay and shows nothing
                        // to the user.
                        e.printStackTrace();
                        binding.progressBinding.layout.setVisibility(View.GONE);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("ActivitySKLoginPreM", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    binding.progressBinding.layout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            binding.progressBinding.layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        Preferences mPrefs = Preferences.getPreferences(ActivitySKLoginPreM.this);
        String accountUuid = getIntent().getStringExtra("account");
        account = mPrefs.getAccount(accountUuid);
        if (account != null) {
            setupOtpInput();
        } else {
            finish();
        }
        binding.buttonResetPasskey.setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        // The confirmation dialog is skipped once the activity is finishing.
        if (!isFinishing()) {
            DialogHelper.buildDialog(activity,
                    getString(R.string.reset_passkey),
                    getString(R.string.reset_passkey_dialog_message),
                    getString(R.string.okay_action),
                    getString(R.string.cancel_action),
                    (dialog, which) -> {
                        // The dialog closes first, then the request starts and shows its progress
                        // overlay.
                        dialog.dismiss();
                        sendResetOtp();
                    },
                    (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar Up arrow goes through onBackPressed, which just finishes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
