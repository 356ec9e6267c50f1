/*
 * Turns fingerprint unlock on or off for one account, stored as the account's fingerprint flag.
 * The switch starts from that flag, and switching it off saves false at once. Switching it on runs
 * enrollment: check the hardware, an enrolled fingerprint and a secure lock screen, create an AES
 * key in the Android Keystore that needs user authentication, init a cipher with it and scan over
 * that cipher. Only a successful scan that was not cancelled saves true. Unchecking the switch
 * from code fires its listener again, which also saves false.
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
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.FingerprintHandler;
import com.melletix.k9.utility.ToastHelper;

import java.io.IOException;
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

// Handle Fingerprint Enrollment and unenrollment

public class ActivitySKFingerprint extends K9Activity {

    SwitchCompat fingerprintSwitch;
    private Activity hostActivity;
    private Account2 account;
    private Dialog authDialog;
    /**
     * Set by the cancel button so that a success arriving after cancelling does not enable the
     * flag. It is reset each time the dialog opens.
     */
    private boolean authCancelled;
    /**
     * The signal for the running scan, shared by the cancel button and onDestroy.
     */
    private androidx.core.os.CancellationSignal cancellationSignal;
    /**
     * Set by initCipher and wrapped in the CryptoObject passed to the scan.
     */
    private Cipher cipher;
    /**
     * Assigned only in createKey, so createKey must run before initCipher.
     */
    private KeyStore keyStore;

    private void setupSwitch() {
        fingerprintSwitch.setChecked(account.isFingerprintEnabled());
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                         @Override
                                                         public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {

                                                             if (enable) {
                                                                 startFingerprintEnrollment();
                                                             } else {
                                                                 // Switching off takes effect at once, with no scan.
                                                                 account.setFingerprintEnabled(Boolean.FALSE);
                                                                 account.save(Preferences.getPreferences(hostActivity));
                                                             }

                                                         }
                                                     }
        );
    }

    /**
     * Passes the account uuid under the "account" extra that onCreate looks up.
     */
    public static void start(Context context, String accountUuid) {
        Intent intent = new Intent(context, ActivitySKFingerprint.class);
        intent.putExtra("account", accountUuid);
        context.startActivity(intent);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so it closes only through the
     * cancel button or a successful scan.
     */
    private void showAuthDialog() {
        authCancelled = false;
        authDialog = new Dialog(hostActivity);
        authDialog.setContentView(R.layout.view_fingerprint_auth);
        authDialog.setCancelable(false);
        authDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btnCancel = authDialog.findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authCancelled = true;
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                authDialog.dismiss();
                fingerprintSwitch.setChecked(false);
            }
        });
        authDialog.show();
    }

    /**
     * Each failed precondition unchecks the switch. Only the missing fingerprint and lock screen
     * cases explain why with a toast; with no hardware the switch simply turns back off.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintEnrollment() {

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(hostActivity);

        /* Enrollment needs fingerprint hardware, at least one enrolled fingerprint and a secure lock screen. */
        if (fingerprintManager.isHardwareDetected()) {

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.register_at_least_one_fingerprint_in_settings));
                fingerprintSwitch.setChecked(false);
                return;
            }

            if (!keyguardManager.isKeyguardSecure()) {
                ToastHelper.showToast(getApplicationContext(), getString(R.string.lock_screen_security_not_enabled_in_settings));
                fingerprintSwitch.setChecked(false);
            } else {

                /* Create the key and a Cipher for the CryptoObject. */
                createKey();
                // If the key was permanently invalidated, initCipher returns false; then no dialog
                // opens and no scan starts.
                if (initCipher()) {

                    showAuthDialog();

                    /* Ask the user to scan a fingerprint through FingerprintHandler. */
                    final FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                    // Failure only shows a toast and leaves the dialog open, and the attempted
                    // callback does nothing.
                    FingerprintHandler fingerprintHandler = new FingerprintHandler(hostActivity, new FingerprintHandler.FingerprintCallBack() {
                        @Override
                        public void successCallBack() {
                            authDialog.dismiss();
                            // The dialog is dismissed either way, but the flag is saved only if
                            // cancel was not pressed.
                            if (!authCancelled) {
                                account.setFingerprintEnabled(Boolean.TRUE);
                                account.save(Preferences.getPreferences(hostActivity));
                                ToastHelper.showToast(getApplicationContext(), getString(R.string.finger_enrolled));
                            }
                        }

                        @Override
                        public void failureCallBack() {
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.fingerprint_authentication_failed));
                        }

                        @Override
                        public void attemtedCallBack(String errorString) {
                        }
                    });
                    // A fresh signal is made for each attempt and kept so that cancel and
                    // onDestroy can stop this scan.
                    cancellationSignal = new androidx.core.os.CancellationSignal();
                    fingerprintHandler.startAuth(fingerprintManager, cryptoObject, cancellationSignal);
                }
            }
        } else {
            fingerprintSwitch.setChecked(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_fingerprint);
        setTitle(R.string.label_sk_fingerprint);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        hostActivity = this;
        //init
        fingerprintSwitch = findViewById(R.id.switchButton);

        //Initialize account
        Preferences preferences = Preferences.getPreferences(hostActivity);
        account = preferences.getAccount(getIntent().getStringExtra("account"));
        if (account != null)
            setupSwitch();
        else
            finish();
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and inits it for encryption with the "secret_keeper" key,
     * returning true when it is ready. A key the platform has invalidated, for example after lock
     * screen or fingerprint changes, gives false, and any other failure is thrown as a
     * RuntimeException. The invalidated case has to be caught before InvalidKeyException, its
     * superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {

        // Initialize a new Cipher
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        // Initialize the cipher with the key stored in the Android Keystore
        try {
            // The Android Keystore must be loaded before a key can be read from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("secret_keeper", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Generates a new AES key under the alias "secret_keeper" inside the Android Keystore on each
     * call. A failure to get the keystore is only printed, while generator failures are rethrown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {


        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get access to the Android Keystore system, which will store the Key, and configure it
        // so that the user will have to confirm their fingerprint to access the key
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            // The purposes, CBC mode and PKCS7 padding here must match the transformation in
            // initCipher, or cipher init fails. Requiring user authentication ties use of the key
            // to a fingerprint scan through the CryptoObject.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("secret_keeper",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true) // User has to confirm their fingerprint
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops any scan still running so it does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }

    /**
     * Up goes through onBackPressed, which only finishes.
     */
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
