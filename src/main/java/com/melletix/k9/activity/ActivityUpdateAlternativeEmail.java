/*
 * Collects an alternate email for an account and asks the admin service to send an OTP for it,
 * then hands over to the OTP verification screen. start passes the account uuid and an action,
 * which onCreate reads back. Submit validates the email and rejects the account's own address
 * before sendAlternateEmailOtp posts an encrypted request. A successful reply may store a secret
 * password and pass key on the account before ActivitySKVerifyOtp is launched. onResume closes
 * this screen once ActivitySKSetPasskey has raised its static flag.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgenplus_secretkeeper.ActivitySKSetPasskey;
import com.melletix.k9.xgenplus_secretkeeper.ActivitySKVerifyOtp;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import app.net.HttpRequests;
import app.validation.EmailValidator;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class ActivityUpdateAlternativeEmail extends AppCompatActivity {
    ImageView backButton;
    Button submitButton;
    TextInputLayout emailLayout;
    RelativeLayout progressLayout;
    /**
     * Comes from the "action" extra and is sent unchanged as the "sendotp" field.
     */
    String action;
    /**
     * Holds this activity, so it can serve as the Context for toasts, dialogs and preferences
     * inside callbacks.
     */
    Activity activity;
    private Account2 account;
    
    private void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);
        backButton = findViewById(R.id.ivBack);
        emailLayout = findViewById(R.id.til_email);
        progressLayout = findViewById(R.id.progress);

    }

    /**
     * The extra keys "account" and "action" must match what onCreate reads.
     */
    public static void start(Context context, String accountUid, String action) {
        Intent intent = new Intent(context, ActivityUpdateAlternativeEmail.class);
        intent.putExtra("account", accountUid);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    /**
     * Leads to one of three results: a toast for an empty entry, a toast for an invalid address,
     * or, for a valid address, either a dialog or an OTP request.
     */
    private void onSubmitClicked(View v) {

        String alternateEmail = emailLayout.getEditText().getText().toString();

        if (TextUtils.isEmpty(alternateEmail)) {
            ToastHelper.show(activity, "Please enter alternate email");
        } else if (new EmailValidator().isValid(alternateEmail)) {
            // The comparison ignores case, so entering the account's own address in different case
            // still shows the dialog and no OTP is requested.
            if (account.getEmail().equalsIgnoreCase(alternateEmail)) {
                AlertDialog dialog = DialogHelper.createDialogWithButton(activity, DialogHelper.alertType, getString(R.string.alternate_email),
                        getString(R.string.ok), new DismissClickListener(this));
                dialog.show();
            } else {
                sendAlternateEmailOtp(alternateEmail);
            }
        } else {
            ToastHelper.show(activity, "Please enter valid Email address.");
        }
    }

    /**
     * Shows progress before building the request. Every exit path hides it again: the response
     * callback, the error callback and the outer catch.
     */
    private void sendAlternateEmailOtp(String alternateEmail) {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String url = account.getServerUrl() + "/webapi/xgenadmin/xgenAdminServices.jsp";
            JSONObject request = new JSONObject();
            JSONObject jsonbody = new JSONObject();

            request.put("flag", "skeaotp");
            request.put("altEmail", alternateEmail);
            request.put("em", account.getEmail());
            request.put("sendotp", action);
            request.put("dt", "mo");

            //for key calculate
            String textToEncrypt = "skeaotp" + account.getEmail() + "mo";
            String key = KeyGenerator2.generateKey(textToEncrypt);
            request.put("key", key);

            // The whole request is encrypted and sent as the single "var" field.
            jsonbody.put("var", CipherUtil.encrypt(request.toString()));

            HttpRequests.postJson(url, jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response1) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        FileLogger.getInstance().logDebug("ActivityUpdateAlternati", "sendAuthOTP()=> onResponse=" + response1);
                        // The reply carries its payload encrypted in "var", which is decrypted
                        // before it is parsed as JSON.
                        String out = CipherUtil.decrypt(response1.optString("var"));
                        // The decrypted payload carries the OTP and secret pass key, so it is not logged.
                        Log.d("ActivityUpdateAlternati", "onResponse: response decrypted");
                        JSONObject jsonObject = new JSONObject(out);

                        // The status is compared as text ignoring case, so both a boolean true and
                        // the string "true" pass.
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {

                            String secPassKey = jsonObject.optString("sec_pass_key");
                            String secPassword = jsonObject.optString("sec_password");

                            // When a secret pass key exists, store it on the account before verifying the OTP
                            if (!TextUtils.isEmpty(secPassKey) && !TextUtils.isEmpty(secPassword)) {
                                account.setSecretPassword(jsonObject.optString("sec_password"));
                                account.setSecretPassKey(jsonObject.optString("sec_pass_key"));
                                account.save(Preferences.getPreferences(activity));
                                ActivitySKVerifyOtp.launch(activity, account.getUuid(), "update_alternate_email", jsonObject.optString("otp"), alternateEmail, jsonObject.optString("sec_pass_key"));
                            } else {
                                ActivitySKVerifyOtp.launch(activity, account.getUuid(), "update_alternate_email", jsonObject.optString("otp"), alternateEmail, "");
                            }

                        } else {
                            ToastHelper.show(activity, "Unable to send OTP. Please try again.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        ToastHelper.show(activity, "Unable to send OTP. Please try again.");

                    }

                }
            }, new Response.ErrorListener() {
                // A network failure is only logged and progress hidden. The user sees no message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("ActivityUpdateAlternati", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_alternative_email);
        activity = this;
        action = getIntent().getStringExtra("action");
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));

        bindViews();
        backButton.setOnClickListener(this::onBackClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static and shared. It is reset before finishing, so one completed pass-key
        // setup closes this screen only once.
        if(ActivitySKSetPasskey.isActive){
            ActivitySKSetPasskey.isActive = false;
            finish();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }
}
