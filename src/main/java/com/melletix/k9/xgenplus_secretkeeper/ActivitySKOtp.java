/*
 * Collects a mobile number for the account and asks the server, through an AccountPresenter, to
 * send an OTP to it; the presenter reports back through the OtpView methods here. onCreate loads
 * the account named by the "account" extra and, when the account has an auth mobile, fills the
 * field and locks it. A click either sends the OTP directly or goes through addMobile. A reply to
 * onMobileCheckResponse either shows the server's message or continues to sendOtpRequest, and
 * onOtpResponse finishes the screen once the server confirms the OTP was sent.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.pojo.SKOtpPojo;

import app.ui.binding.OtpActivityBinding;

import api.mail.AccountPresenter;

import json.JsonConverter;

import contract.AuthInterceptor;
import contract.OtpView;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CipherUtil;

public class ActivitySKOtp extends K9Activity implements OtpView {

    private Activity activity;
    private Account2 account;
    private AuthInterceptor presenter;
    public static String ADD_NEW_MOBILE = "add_new_mobile";
    private String action = "";
    OtpActivityBinding binding;

    /**
     * The field is filled and disabled only when an auth mobile is stored, so a known number
     * cannot be edited here.
     */
    private void prefillEmail() {
        String authMobile = account.getAuthMobile();
        if(!TextUtils.isEmpty(authMobile)) {
            binding.mobileNumberEdit.setText(authMobile);
            binding.mobileNumberEdit.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OtpActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.label_secret_keeper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        // The presenter gets this activity as its OtpView, so its results arrive through the
        // callbacks below.
        presenter = new AccountPresenter(this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Preferences mPrefs = Preferences.getPreferences(ActivitySKOtp.this);
        String accountUuid = getIntent().getStringExtra("account");
        account = mPrefs.getAccount(accountUuid);
        if (account != null) {
            prefillEmail();
        } else {
            finish();
        }
        binding.sendOtpButton.setOnClickListener(this::onViewClicked);
    }

    @Override
    public void showProgress() {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.progressBinding.layout.setVisibility(View.GONE);
    }

    @Override
    public void onOtpResponse(JSONObject obj) {
        try {
            // A null reply or an empty "var" field makes this method do nothing, with no toast.
            if (obj != null && !TextUtils.isEmpty(obj.optString("var"))) {
                // The encrypted "var" payload is decrypted, then mapped to SKOtpPojo with Gson;
                // success finishes this screen.
                SKOtpPojo otpResponse = new Gson().fromJson(CipherUtil.decrypt(obj.getString("var")), SKOtpPojo.class);
                if (otpResponse != null && otpResponse.getStatus()) {
                    finish();
                } else {
                    ToastHelper.showToast(getApplicationContext(), getString(R.string.failed_to_send_otp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errMessage) {
        ToastHelper.showToast(getApplicationContext(), errMessage);
    }

    @Override
    public void onMobileCheckResponse(JSONObject obj) {
        if (obj != null) {
            try {
                // When status is true, the server's message is shown in an info dialog and no OTP
                // is sent; otherwise the OTP request goes ahead.
                if (obj.optBoolean("status")) {
                    DialogHelper.createDialogWithListener(activity,
                            DialogHelper.infoType,
                            obj.optString("message"),
                            (dialog, which) -> dialog.dismiss()
                    ).show();
                } else {
                    sendOtpRequest();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOtpRequest() {
        // The network check comes first; without a connection only a toast appears and the
        // presenter is not called.
        if (CommonUtils.isNetworkAvailable(activity)) {
            String url = account.getServerUrl() + "/webapi/auth/securedDualAuthApi.jsp";
            presenter.sendOtp(account.getEmail(), binding.mobileNumberEdit.getText().toString().trim(), url);
        } else {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    public void onViewClicked(View view) {
        // An empty trimmed field stops here with a toast. Otherwise a true "resend" extra sends
        // the OTP directly, and an action equal to ADD_NEW_MOBILE calls addMobile after a network
        // check; every other case sends the OTP.
        String email = binding.mobileNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.err_email_invalid));
        } else if (getIntent() != null && getIntent().getBooleanExtra("resend", false)) {
            sendOtpRequest();
        } else if (!TextUtils.isEmpty(action) && action.equals(ADD_NEW_MOBILE)) {
            if (CommonUtils.isNetworkAvailable(activity)) {
                presenter.addMobile(email);
            } else {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
            }
        } else {
            sendOtpRequest();
        }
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
}
