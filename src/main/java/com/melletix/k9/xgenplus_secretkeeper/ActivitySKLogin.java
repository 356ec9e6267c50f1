/*
 * Gates one account's secret-keeper secrets list, chosen by the "account" intent extra, behind a
 * six-digit passkey typed into a field and, when the account has fingerprint login enabled, a
 * fingerprint check bound to an Android keystore key. onCreate loads the account and calls
 * setupOtpInput, which installs the passkey watcher and then may call startFingerprintLogin, so
 * both ways in are live at once. The fingerprint path must call createSecretKey before initCipher,
 * because initCipher reads the key createSecretKey has just stored under the same alias. The
 * fields dialog, cancelled and cancellationSignal are shared by the fingerprint dialog, the auth
 * callbacks and onDestroy. A reset button asks for confirmation, then posts an encrypted reset
 * request to the account's server and opens an OTP verification screen when the server reports
 * success.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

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
import com.melletix.k9.utility.FingerprintHandler;
import com.melletix.k9.utility.ToastHelper;

import app.ui.binding.LoginBinding;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

import app.net.HttpRequests;
import crypto.CipherUtil;
import crypto.KeyGenerator2;

public class ActivitySKLogin extends K9Activity {
    private KeyStore keyStore;
    private Cipher cipher;
    private Dialog dialog;
    /**
     * Set only by the dialog's cancel button and never reset in this class, so once the user
     * cancels, a later fingerprint success in the same activity instance does not open the list.
     */
    private boolean cancelled;
    /**
     * Stays null until fingerprint auth starts, which is why the cancel button and onDestroy check
     * it for null before cancelling.
     */
    private CancellationSignal cancellationSignal;
    private Account2 account;
    /**
     * Always this activity; anonymous callbacks use it as their Context instead of
     * ActivitySKLogin.this.
     */
    private Activity activity;
    LoginBinding binding;

    /**
     * The checks run in order: sensor hardware, at least one enrolled fingerprint, then a secure
     * lock screen. With no hardware nothing is shown at all, and with no enrolled fingerprint or
     * no secure lock screen only a toast appears; in every such case the passkey field stays the
     * only way in.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintLogin() {
        final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        final FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(activity);

        if (fingerprintManagerCompat.isHardwareDetected()) {
            if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.register_at_least_one_fingerprint_in_settings));
            } else if (!keyguardManager.isKeyguardSecure()) {
                ToastHelper.showToast(getApplicationContext(),getString(R.string.lock_screen_security_not_enabled_in_settings));
            } else {
                // A key is generated under the "secret_keeper" alias on every attempt, before the
                // cipher looks that alias up.
                createSecretKey();
                // When initCipher returns false because the key was permanently invalidated, no
                // dialog is shown and fingerprint login is skipped without any message.
                if(initCipher()) {
                    //If the cipher is initialized successfully, then create a CryptoObject instance
                    showFingerprintDialog();

                    // Wrapping the cipher ties the fingerprint result to the key that requires
                    // user authentication.
                    FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);

                    FingerprintHandler helper = new FingerprintHandler(activity, new FingerprintHandler.FingerprintCallBack() {
                        @Override
                        public void successCallBack() {
                            // The dialog is dismissed before the cancelled check, so it closes in
                            // both cases.
                            dialog.dismiss();
                            if (!cancelled) {
                                // Marks the secret keeper unlocked and saves that to preferences
                                // before the list opens; finishing afterwards keeps Back from
                                // returning to this screen.
                                account.setSecretKeeperUnlocked(true);
                                account.save(Preferences.getPreferences(activity));
                                Intent secretsIntent = new Intent(activity, ActivitySKSecretsList.class);
                                secretsIntent.putExtra("account", account.getUuid());
                                startActivity(secretsIntent);
                                finish();
                            }
                        }

                        @Override
                        public void attemtedCallBack(String errorMsg) {

                        }

                        @Override
                        public void failureCallBack() {
                            // Only a toast is shown here; the dialog is left open, so the user can
                            // keep trying or press cancel.
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.fingerprint_authentication_failed));
                        }
                    });
                    // Kept in a field so the dialog's cancel button and onDestroy can stop the
                    // sensor from listening.
                    cancellationSignal = new CancellationSignal();
                    helper.startAuth(fingerprintManagerCompat, cryptoObject, cancellationSignal);
                }
            }
        }
    }

    /**
     * Acts only when the text is exactly six characters long: that text is hashed with
     * KeyGenerator2.hash and compared with the stored getSecretPassKey value. For example, typing
     * 1, 2, 3, 4, 5, 6 triggers the check on the sixth character; a match hides the keyboard,
     * opens the list and finishes, and a mismatch shows a toast and clears the field. Clearing
     * fires this watcher again with length 0, which does nothing.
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
                            CommonUtils.hideKeyboard(activity, binding.edittextPasskey);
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
        // Fingerprint login starts only after the watcher is installed, so typing still works
        // while the fingerprint dialog is up.
        if (account.isFingerprintEnabled()) {
            startFingerprintLogin();
        }
    }

    /**
     * Static entry point for other screens; onCreate reads the uuid back under the same "account"
     * key.
     */
    public static void start(Context context, String accountUuid){
        Intent intent = new Intent(context, ActivitySKLogin.class) ;
        intent.putExtra("account", accountUuid) ;
        context.startActivity(intent);
    }

    /**
     * Builds a plain JSON request with the flag, the account email, the reset kind, "mo" and a key
     * derived from the flag, email and "mo" joined in that order. It then encrypts the whole
     * string with CipherUtil and sends it as the single field "var". The progress overlay is shown
     * first and hidden again on each outcome: a response, a network error, or an exception while
     * the request is being built.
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
                        FileLogger.getInstance().logDebug("ActivitySKLogin", "sendAuthOTP()=> onResponse=" + response);
                        // The reply carries its payload encrypted in its own "var" field; it is
                        // decrypted first, then parsed as JSON.
                        JSONObject jsonObject = new JSONObject(CipherUtil.decrypt(response.optString("var")));
                        // status is compared as a string, ignoring case, so "true" and "TRUE" both
                        // count as success.
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            // The OTP from the reply goes to the verify screen; this activity does
                            // not finish, so Back returns here.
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
                        e.printStackTrace();
                        binding.progressBinding.layout.setVisibility(View.GONE);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("ActivitySKLogin", "getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    binding.progressBinding.layout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            binding.progressBinding.layout.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog cannot be cancelled, so Back or a touch outside does not close it; it closes only
     * through the cancel button or successCallBack. It must be stored in the field before auth
     * starts, because successCallBack dismisses it.
     */
    private void showFingerprintDialog() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.view_fingerprint_auth);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button cancelButton = dialog.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the signal is cancelled, so a success that arrives during
                // cancellation is ignored.
                cancelled = true;
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.label_sk_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        Preferences mPrefs = Preferences.getPreferences(ActivitySKLogin.this);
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
        // No confirmation dialog is built while the activity is finishing, for example after
        // finish was called in onCreate.
        if (!isFinishing()) {
            DialogHelper.buildDialog(activity,
                    getString(R.string.reset_passkey),
                    getString(R.string.reset_passkey_dialog_message),
                    getString(R.string.okay_action),
                    getString(R.string.cancel_action),
                    (dialog, which) -> {
                        // The confirmation closes before the request starts, so the progress
                        // overlay is not hidden behind it.
                        dialog.dismiss();
                        sendResetOtp();
                    },
                    (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any fingerprint listening still running, so the sensor is not held after the
        // screen is gone.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; no result is set for the caller.
        finish();
    }

    //Creates a symmetric key in the Android Key Store which can only be used after the user has
    //authenticated with fingerprint.
    @TargetApi(Build.VERSION_CODES.M)
    protected void createSecretKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // AndroidKeyStore must be loaded with a null parameter before it is used. The spec
            // sets AES with CBC, PKCS7 padding and user authentication required, and initCipher
            // has to request exactly these modes.
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("secret_keeper",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    //Initialize the cipher.
    //If the key has been invalidated by a new fingerprint being enrolled the cipher object will
    //raise the KeyPermanentlyInvalidatedException; in that case false is returned.
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC
                            + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // AndroidKeyStore entries take no password, so null is passed. In ENCRYPT_MODE with no
            // IV supplied, the cipher generates its own IV.
            SecretKey key = (SecretKey) keyStore.getKey("secret_keeper", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

}
