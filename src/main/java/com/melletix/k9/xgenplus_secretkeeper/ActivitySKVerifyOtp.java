/*
 * Verifies a one-time code for the account named in the launch intent, then either registers an
 * alternate email or moves on to passkey setup. launch packs the extras that onCreate reads;
 * findViews and setupViews wire the screen, and onViewClicked sends taps to verifyOtp or
 * resendOtp. verifyOtp posts the typed code and, on success, either calls signUp when an alternate
 * email is present or starts ActivitySKSetPasskey. resendOtp posts an encrypted request whose
 * reply, in handleAuthOtpResponse, can replace the stored otp field. Each request shows
 * progressLayout first and hides it again on each response or error, and the SMS receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;
import com.google.android.material.textfield.TextInputLayout;

import app.net.HttpRequests;
import app.ui.binding.VerifyOtpBinding;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class ActivitySKVerifyOtp extends K9Activity {

    VerifyOtpBinding binding;
    private Activity activity;

    private Account2 account;
    TextInputLayout otpInput;
    Button resendButton;
    ImageButton verifyButton;
    RelativeLayout progressLayout;
    TextView otpMessage;

    /**
     * Passed through unchanged to ActivitySKSetPasskey.start on both success paths.
     */
    public String operation;
    /**
     * otp can be replaced by a resend reply, but verification sends the typed text instead; a
     * non-empty altEmail selects the signUp path, and together with a non-empty secretPasskey it
     * selects the login route.
     */
    String otp, altEmail, secretPasskey;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VerifyOtpBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        setTitle(R.string.label_sk_verify_otp);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request methods all read the server URL and email from this account.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        operation = getIntent().getStringExtra("operation");
        otp = getIntent().getStringExtra("otp");
        altEmail = getIntent().getStringExtra("alt_email");
        secretPasskey = getIntent().getStringExtra("sec_passkey");
        // Logs only whether an OTP extra arrived, never its value.
        Log.d("ActivitySKVerifyOtp", "OTP received: " + !TextUtils.isEmpty(otp));
        // findViews must run before setupViews, because setupViews writes through resendButton and
        // otpMessage.
        findViews();
        setupViews();
    }

    private void setupViews(){
        String otpStr1 = getString(R.string.otp_nt_rcvd) + " ";
        String otpStr2 = getString(R.string.resend_otp).toUpperCase();
        Spannable spannable = new SpannableString(otpStr1 + otpStr2);
        // Only the resend part is coloured: if otpStr1 is 12 characters and otpStr2 is 6, the span
        // covers 12 to 18, and EXCLUSIVE_INCLUSIVE extends it to text added at the end.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color)), otpStr1.length(), (otpStr1 + otpStr2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        resendButton.setText(spannable);

        String msg = getString(R.string.enter_your_OTP_received) + "\n";
        String accOrAltEmail;
        // A non-empty alternate email takes precedence over the account's OTP email in the prompt.
        if (!TextUtils.isEmpty(altEmail)) {
            accOrAltEmail = altEmail;
        }else {
            accOrAltEmail = account.getOtpEmail();
        }
        Spannable spannable2 = new SpannableString(msg + accOrAltEmail);
        spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color)), msg.length(), (msg + accOrAltEmail).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        otpMessage.setText(spannable2);
        // Both listeners go to onViewClicked, which chooses the action by view id.
        binding.resendOtp.setOnClickListener(this::onViewClicked);
        binding.buttonOtpVerify.setOnClickListener(this::onViewClicked);
    }

    /**
     * The extra keys here must match those read in onCreate; null altEmail or secPasskey are read
     * back as empty by TextUtils.isEmpty.
     */
    public static void launch(Context context, String account, String operation, String otp, String altEmail, String secPasskey){
        Intent intent = new Intent(context, ActivitySKVerifyOtp.class);
        intent.putExtra("account", account);
        intent.putExtra("operation", operation);
        intent.putExtra("otp", otp);
        intent.putExtra("alt_email", altEmail);
        intent.putExtra("sec_passkey", secPasskey);
        context.startActivity(intent);
    }

    private void findViews(){
        otpMessage = (TextView) findViewById(R.id.tvStrOTP);
        otpInput = (TextInputLayout) findViewById(R.id.edit_otp);
        verifyButton = (ImageButton) findViewById(R.id.buttonOTPVerify);
        resendButton = (Button) findViewById(R.id.resend_otp);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
    }

    /**
     * Hides progress first, so it is hidden even when decryption or parsing throws; on a
     * case-insensitive "true" status the decrypted "otp" replaces the stored otp field.
     */
    private void handleAuthOtpResponse(JSONObject response) {
        progressLayout.setVisibility(View.GONE);
        try {
            FileLogger.getInstance().logDebug("ActivitySKVerifyOtp", "sendAuthOTP()=> onResponse=" + response);
            String decryptRes = CipherUtil.decrypt(response.optString("var"));
            JSONObject jsonObject = new JSONObject(decryptRes);
            // The decrypted response carries the OTP, so only its status is logged
            FileLogger.getInstance().logDebug("ActivitySKVerifyOtp", "sendAuthOTP()=> Crypto.decrypt(response.toString()) status =" + jsonObject.optString("status"));
            Log.d("ActivitySKVerifyOtp", "onResponse: status=" + jsonObject.optString("status"));
            if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                otp = jsonObject.optString("otp");
                Toast.makeText(activity, "OTP send successfully", Toast.LENGTH_SHORT).show();
            } else {
                ToastHelper.showToast(activity, jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers altId for the account; the key is built from the same flag, altId, eid and source
     * values the body carries, in that order.
     */
    private void signUp(String altId){
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String siteURL = account.getServerUrl();
            siteURL += "/webapi/createuser/signupXgenMail.jsp";
            String key = KeyGenerator2.generateKey("skfaeid" + altId + account.getEmail() + "mo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "skfaeid");
            jsonObject.put("altId", altId);
            jsonObject.put("eid", account.getEmail());
            jsonObject.put("source", "mo");
            jsonObject.put("key", key);
            jsonObject.put("encr", true);
            HttpRequests.postJson(siteURL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null) {
                        try {
                            // The reply is decrypted only when it has a "var" field; otherwise it
                            // is read as plain JSON.
                            JSONObject result = response.has("var") ? new JSONObject(CipherUtil.decrypt(response.optString("var"))) : response;
                            if (!result.optString("status").equalsIgnoreCase("true")) {
                                ToastHelper.showToast(activity, result.optString("msg"));
                                return;
                            }
                            // With both an alternate email and a passkey from the launch intent,
                            // it goes to the login screen and raises the static
                            // ActivitySKSetPasskey.isActive flag.
                            if (!TextUtils.isEmpty(altEmail) && !TextUtils.isEmpty(secretPasskey)) {
                                ActivitySKLogin.start(activity, account.getUuid());
                                ActivitySKSetPasskey.isActive = true;
                                finish();
                            }else {
                                account.setAlternateEmail(altId);
                                // Saved before the passkey screen starts, so the stored account
                                // already carries the alternate email by then.
                                account.save(Preferences.getPreferences(activity));
                                ActivitySKSetPasskey.start(activity, account.getUuid(), operation);
                                finish();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a fresh code: the inner parameters are encrypted under "var", and the key covers
     * only the flag, the account email and "mo", not altEmail.
     */
    private void resendOtp(){
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String siteURL = account.getServerUrl();
            siteURL += "/webapi/xgenadmin/xgenAdminServices.jsp";

            String key = KeyGenerator2.generateKey("skeaotp" + account.getEmail() + "mo");
            JSONObject jsonObjectvar = new JSONObject();
            JSONObject jsonObject = new JSONObject();

            jsonObjectvar.put("flag", "skeaotp");
            jsonObjectvar.put("altEmail", altEmail);
            jsonObjectvar.put("em", account.getEmail());
            jsonObjectvar.put("sendotp", "reset");
            jsonObjectvar.put("dt", "mo");
            jsonObjectvar.put("key", key);

            // The request parameters are sent encrypted under "var"
            jsonObject.put("var", CipherUtil.encrypt(jsonObjectvar.toString()));
            // The reply is handled by handleAuthOtpResponse, which also hides progress.
            HttpRequests.postJson(siteURL, jsonObject, response -> handleAuthOtpResponse(response), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("ActivitySKVerifyOtp", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the otp field, so the typed code is what is sent and used in the key.
     */
    private void verifyOtp(String otp){
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String siteURL = account.getServerUrl();
            siteURL += "/webapi/createuser/signupXgenMail.jsp";

            String key = KeyGenerator2.generateKey("verifyotp" + otp + "mo");
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("flag", "verifyotp");
            jsonObject.put("reqotp", otp);
            jsonObject.put("eid", account.getEmail());
            jsonObject.put("source", "mo");
            jsonObject.put("key", key);
            // The request is sent with encr false, and the reply below is read as plain JSON
            // without decryption.
            jsonObject.put("encr", false);
            HttpRequests.postJson(siteURL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null) {
                        try {
                            Log.d("ActivitySKVerifyOtp", "onResponse: " + response);
                            if (response.optString("status").equalsIgnoreCase("true")) {
                                // With an alternate email, success chains into signUp, which shows
                                // progress again and finishes only on its own success.
                                if (!TextUtils.isEmpty(altEmail)) {
                                    signUp(altEmail);
                                }else {
                                    ActivitySKSetPasskey.start(activity, account.getUuid(), operation);
                                    finish();
                                }
                            }else {
                                ToastHelper.showToast(activity, response.optString("msg"));
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty rejects only zero-length input, so a code of spaces is still sent.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonOTPVerify:
                String otpStr = otpInput.getEditText().getText().toString();
                if (TextUtils.isEmpty(otpStr)) {
                    Toast.makeText(activity, "OTP can't be blank.", Toast.LENGTH_SHORT).show();
                }else {
                    verifyOtp(otpStr);
                }
                break;
            case R.id.resend_otp:
                resendOtp();
                break;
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

    /**
     * Created with this activity at field initialisation, so the same instance is registered on
     * every resume.
     */
    private final com.melletix.k9.receivers.SMSBroadcastReceiver smsReceiver = new com.melletix.k9.receivers.SMSBroadcastReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Exported so the system SMS-retrieved broadcast can reach it; every register must pair
        // with the unregister in onPause, since unregistering a receiver that isn't registered
        // throws.
        androidx.core.content.ContextCompat.registerReceiver(this, smsReceiver,
                new android.content.IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(smsReceiver);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String rcvdOtp = intent.getStringExtra("rcvdOtp");
        if (!TextUtils.isEmpty(rcvdOtp)) {
            otpInput.getEditText().setText(rcvdOtp);
        }
    }
}
