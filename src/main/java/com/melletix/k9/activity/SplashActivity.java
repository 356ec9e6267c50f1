/*
 * Launch screen that prepares the app and then routes the user. onCreate starts calendar and
 * contact sync for each account whose flags and runtime permissions allow it, clears posted
 * notifications, queues log deletion work, and posts a navigation 500 ms later. The navigation
 * sends a user with no accounts to language selection and everyone else to Accounts, showing a
 * biometric prompt first when the fingerprint lock is on and usable. pendingNavigation is shared
 * by postToNextActivity, onRestart and onDestroy so that navigation is neither cancelled too late
 * nor repeated while the delayed post is still queued.
 */
package com.melletix.k9.activity;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import permission.PermissionChecker;

import com.melletix.k9.K9;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.language.ActivitySelectLanguage;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.XgenUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;

import app.ui.binding.SplashBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import storage.OperationHandle;

import imap.ImapFileLogger;

public class SplashActivity extends AppCompatActivity {
  SplashBinding binding;
  private Activity activity;
  private Dialog dialog;
  /**
   * Created on the UI thread in postToNextActivity, so the delayed Runnable also runs there.
   */
  private Handler navigationHandler;
  /**
   * Non-null only while the delayed navigation is queued; the Runnable clears it just before it
   * runs.
   */
  private Runnable pendingNavigation;

  /**
   * Set on the Accounts intent only when more than one account exists.
   */
  public static String OPEN_FIRST_ACCOUNT_ACTION = "action_open_first_account";
  List<Account2> accounts;

  @SuppressLint("NewApi")
  private void toNextActivity(int accountsSize) {
    Intent intent = new Intent(activity, Accounts.class);
    intent.putExtra("navigate", "home");

    Log.e("SplashActivity", "_checkFingerPrint: " + LocalePrefs.getFingerprintSetting(activity));
    if (accountsSize > 1) {
      intent.setAction(OPEN_FIRST_ACCOUNT_ACTION);
    }

    // Zero accounts skip the biometric check entirely and go to language selection.
    if (accountsSize == 0) {
      intent = new Intent(activity, ActivitySelectLanguage.class);
      startActivity(intent);
      finish();
      return;
    }

    if (hasFingerprintHardware()) {
      if (K9.isFingerprintLockEnabled()) {
        // A lock with no enrolled fingerprints cannot be passed, so it is switched off and saved
        // before continuing to Accounts without a prompt.
        if (!FingerprintManagerCompat.from(this).hasEnrolledFingerprints()) {
          K9.lockTimestamp = 0;
          K9.setFingerprintLockEnabled(false);
          // K9.save writes the settings into this editor and commit persists them; skipping commit
          // would leave the lock flag stored as enabled.
          OperationHandle async = Preferences.getPreferences(this).getStorage().edit();
          K9.save(async);
          async.commit();

          startActivityAndFinish(intent);
        } else {
          showBiometricPrompt(intent);
        }
      } else {
        startActivityAndFinish(intent);
      }
    } else {
      startActivityAndFinish(intent);
    }
  }

  private void startActivityAndFinish(Intent intent) {
    startActivity(intent);
    finish();
  }

  /**
   * The account list is copied once here and kept in accounts so onRestart can reuse its size
   * later.
   */
  private void syncAccounts() {
    accounts = new ArrayList<>(Preferences.getPreferences(activity).getAccounts());
    if (accounts.size() > 0) {
      for (com.melletix.k9.Account2 account : accounts) {
        if (account != null) {
          // A status of "1" turns sync on; a missing calendar or contacts permission skips that
          // sync without asking for it.
          if (account.getCalendarSyncStatus().equals("1")) {
            if (PermissionChecker.hasPermissions(activity, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR)
            ) {
              FileLogger.getInstance().logDebug("SplashActivity", "onPostExecute(): starting calendar syncing");
              XgenUtils.startCalendarSync(activity, account.getServerUrl(), account.getEmail(),
                  account.getPassword(), "ALL");
            }
          }
          if (account.getContactSyncStatus().equals("1")) {
            if (PermissionChecker.hasPermissions(activity, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS)
            ) {
              XgenUtils.startContactSync(activity, account.getServerUrl(), account.getDisplayName(),
                  account.getEmail(), account.getPassword(), "BOTH");
              FileLogger.getInstance().logDebug("SplashActivity", "onPostExecute(): starting contact syncing");
            }
          }
        }
      }
    }
    // Navigation is posted even with no accounts; a size of 0 routes to language selection.
    postToNextActivity(accounts.size(), 500);
  }

  private void cancelNotifications() {
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(
        Context.NOTIFICATION_SERVICE);
    mNotificationManager.cancelAll();
  }

  private void deleteOlderLogs() {

    // Needs both storage permissions; otherwise it only logs, and any exception from the deletion
    // is printed and ignored.
    if (PermissionChecker.hasPermissions(getApplicationContext(),
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      try {
        FileLogger.getInstance().logDebug("SplashActivity", "deleteOlderLogs(): deleting older log files...");
        CommonUtils.deleteOlderLogs("ImapConnection", 3);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      FileLogger.getInstance().logDebug("SplashActivity", "deleteOlderLogs(): storage permission not granted to delete older logs.");
    }
  }

  private void showBiometricPrompt(final Intent intent) {

    BiometricManager biometricManager = BiometricManager.from(this);
    // These toasts only inform the user; in every case control goes on to build and show the
    // prompt below.
    switch (biometricManager.canAuthenticate()) {
      case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
        Toast.makeText(activity, "The biometric sensor is currently unavailable", Toast.LENGTH_LONG)
            .show();
        break;
      case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
        Toast.makeText(activity, "This device doesnot have a fingerprint sensor", Toast.LENGTH_LONG)
            .show();
        break;
      case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
        Toast.makeText(activity, "Your device doesn't have fingerprint saved,please check your security settings", Toast.LENGTH_LONG)
            .show();
        break;
      case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
        Toast.makeText(activity, "This device doesnot have a fingerprint sensor", Toast.LENGTH_LONG)
            .show();
        break;
    }

    // The main executor runs the callbacks on the UI thread, so they can start activities and show
    // toasts directly.
    Executor executor = ContextCompat.getMainExecutor(this);

    final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
        new BiometricPrompt.AuthenticationCallback() {
          @Override
          public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Errors, including dismissing the prompt, show the message and close the splash
            // without navigating.
            Toast.makeText(activity, "" + errString.toString(), Toast.LENGTH_LONG).show();
            finish();
            super.onAuthenticationError(errorCode, errString);
          }

          @Override
          public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Resetting lockTimestamp and saving it before navigating stores the successful
            // unlock.
            K9.lockTimestamp = 0;
            OperationHandle async = Preferences.getPreferences(getApplicationContext()).getStorage()
                .edit();
            K9.save(async);
            async.commit();

            startActivityAndFinish(intent);
          }

          @Override
          public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
          }
        });
    // You can also specify a subtitle, description, or set of text parameters
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      // Up to Android 10 only strong biometrics are allowed, which requires the Cancel button as
      // the negative action.
      final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo
          .Builder()
          .setTitle("Xgen")
          .setDescription("Use your fingerprint to continue ")
          .setAllowedAuthenticators(BIOMETRIC_STRONG)
          .setNegativeButtonText("Cancel")
          .build();
      biometricPrompt.authenticate(promptInfo);
    } else {
      // Above Android 10 the device credential is also accepted; BiometricPrompt forbids a
      // negative button in this mode, so none is set.
      final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo
          .Builder()
          .setTitle("Xgen")
          .setDescription("Use your device credential to continue")
          .setAllowedAuthenticators(BIOMETRIC_STRONG | DEVICE_CREDENTIAL)
          .setDeviceCredentialAllowed(true)
          .build();
      biometricPrompt.authenticate(promptInfo);
    }


  }

  /**
   * Uses the platform FingerprintManager when it exists, which also requires the USE_BIOMETRIC
   * permission; otherwise it uses the compat manager. Any exception is printed and reported as no
   * hardware.
   */
  private boolean hasFingerprintHardware() {
    try {
      if (this.getSystemService(FingerprintManager.class) != null) {
        return ContextCompat.checkSelfPermission(this,
            "android.permission.USE_BIOMETRIC")
            == PackageManager.PERMISSION_GRANTED && this.getSystemService(
            FingerprintManager.class).isHardwareDetected();

      } else {
        FingerprintManagerCompat fingerprintManager =
            FingerprintManagerCompat.from(this);
        return fingerprintManager.isHardwareDetected();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = SplashBinding.inflate(getLayoutInflater());
    setContentView(binding.getRootView());

    ImapFileLogger.setEnabled(K9.isImapLoggingEnabled());
    activity = this;
    dialog = new Dialog(this);
    binding.versionText.setText("Version 289");
    try {
      // Updates the security provider through Google Play services; both failure types are only
      // printed, and startup continues.
      ProviderInstaller.installIfNeeded(activity);
    } catch (GooglePlayServicesRepairableException e) {
      e.printStackTrace();
    } catch (GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
    }

    try {
      FirebaseInstanceId.getInstance().getToken();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // syncAccounts posts the navigation with a delay, so the calls below run before it fires.
    syncAccounts();

    cancelNotifications();

    Intent intent = new Intent(activity, CallApiService.class);
    intent.setAction("DELETE_LOGS");
    CallApiService.enqueueWork(activity, intent);

    deleteOlderLogs();

  }

  @Override
  protected void onRestart() {
    // Re-runs navigation when the splash comes back into view, using the account count loaded in
    // onCreate, unless the delayed navigation is still pending.
    if (pendingNavigation == null) {
      // accounts is set by syncAccounts in onCreate, so it is not null here.
      toNextActivity(accounts.size());
    }
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    if (pendingNavigation != null) {
      // Removing the queued Runnable stops it from starting an activity after this one is
      // destroyed.
      navigationHandler.removeCallbacks(pendingNavigation);
      pendingNavigation = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onStop() {
    dialog.dismiss();
    super.onStop();
  }

  private void postToNextActivity(final int accountsSize, long delay) {
    navigationHandler = new Handler();
    pendingNavigation = new Runnable() {
      @Override
      public void run() {
        // Cleared before navigating so onRestart can tell the delayed post has already fired.
        pendingNavigation = null;
        FileLogger.getInstance().logDebug("SplashActivity", "toNextActivity(): ");
        toNextActivity(accountsSize);
      }
    };
    navigationHandler.postDelayed(pendingNavigation, delay);
  }
}
