/*
 * Asks for foreground and background location access, then checks the device location settings
 * and, once they pass, schedules immediate location work. Control runs from the allow button to
 * checkPermissions, through the PermissionRequest callbacks to askForLocation, and from a passed
 * settings check to scheduleLocationWork. Results from the app settings screen and from the
 * location resolution dialog come back through onActivityResult under request codes 1505 and 1515
 * and re-enter the same chain. Each refusal cancels location work, and the intent action captured
 * in onCreate decides whether leaving goes to the accounts screen or just finishes.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocationWorkScheduler;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ui.binding.RequestPermissionBinding;

import location.LocationRequestHelper;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionRequest;

import java.util.List;

public class ActivityRequestPermission extends K9Activity {

    public static final String TAG = "ActivityRequestPermission";

    private RequestPermissionBinding binding;
    private Activity activity;

    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Background location is kept in its own array because it is requested separately, only after
     * the foreground pair is granted and only on Android 10 (Q) and above.
     */
    private String[] backgroundPermissions = new String[]{
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    /**
     * start sets this action to action_show_consent, and scheduleLocationWork and onBackPressed
     * test it to choose between showing the accounts screen and a plain finish.
     */
    private String action;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityRequestPermission.class);
        intent.setAction("action_show_consent");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name));
        binding = RequestPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        action = getIntent().getAction();
        binding.allowLocationButton.setOnClickListener(this::onViewClicked);
        binding.noThanksButton.setOnClickListener(this::onViewClicked);
        binding.privacyPolicyText.setOnClickListener(this::onViewClicked);
    }

    /**
     * Dispatches on the view id: allow starts the permission chain, no thanks cancels location
     * work before leaving, and the privacy text opens the policy page.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.allowLocation) {
            checkPermissions();
        } else if (id == R.id.noThanks) {
            // Declining cancels location work scheduled earlier, then leaves through onBackPressed
            // so the consent action still decides where the user lands.
            LocationWorkScheduler.cancel(getApplicationContext());
            onBackPressed();
        } else if (id == R.id.tvPrivacyPolicy) {
            openPrivacyPolicy(view);
        }
    }

    private void checkPermissions() {
        // The request path runs when either the foreground pair or the background permission is
        // missing; the else branch runs only when both are held.
        if (!PermissionChecker.hasPermissions(activity, locationPermissions)
                || !PermissionChecker.hasPermissions(activity, backgroundPermissions)) {

            // Requests are made only when PermissionChecker.shouldShowRationale reports true for
            // the foreground pair; otherwise showSettingsDialog sends the user toward the app's
            // settings page.
            if (PermissionChecker.shouldShowRationale(activity, locationPermissions)) {
                PermissionRequest.from(activity)
                        .permissions(locationPermissions)
                        .callback(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The background permission exists only from API 29 (Q), so there
                                // it is requested after the foreground grant; on older versions
                                // the foreground grant alone leads on to the settings check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    PermissionRequest.from(activity)
                                            .permissions(backgroundPermissions)
                                            .callback(new PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    askForLocation();
                                                }

                                                @Override
                                                public void onDenied(List<String> permissions) {
                                                    // A refused background request is handled like a
                                                    // refused foreground one: location work is cancelled
                                                    // and the screen is left.
                                                    LocationWorkScheduler.cancel(getApplicationContext());
                                                    onBackPressed();
                                                }
                                            })
                                            .rationale("Please allow Location permission to \" Allow all the time \" to access location in background at [Setting] > [Permission] > [Location]")
                                            .request();
                                } else {
                                    askForLocation();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LocationWorkScheduler.cancel(getApplicationContext());
                                onBackPressed();
                            }
                        })
                        .rationale("You have denied Location permissions.\n\nPlease allow Location permission at [Setting] > [Permission] > [Location]")
                        .request();
            } else {
                showSettingsDialog();
            }

        } else if (PermissionChecker.hasPermissions(activity, locationPermissions)
                && PermissionChecker.hasPermissions(activity, backgroundPermissions)) {
            // With every permission already held, the chain skips straight to the location
            // settings check.
            askForLocation();
        }
    }

    private void askForLocation() {
        FileLogger.getInstance().logDebug(TAG, "askForLocation(): ");
        // Asks Play services whether the device's location settings satisfy the request built by
        // LocationRequestHelper; the answer arrives later in the completion listener.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(LocationRequestHelper.buildSettingsRequest());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, so reaching the next line
                    // means the settings are adequate.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    scheduleLocationWork();
                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED is handled; any other status code leaves the screen
                    // as it is with nothing scheduled.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The cast and the dialog launch are both guarded by the catches
                                // below, which only print the error and leave the user on this
                                // screen.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                resolvable.startResolutionForResult(ActivityRequestPermission.this, 1515);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Schedules the immediate location work, then leaves the same way onBackPressed does: to the
     * accounts screen when launched with action_show_consent, otherwise by finishing.
     */
    private void scheduleLocationWork() {
        FileLogger.getInstance().logDebug(TAG, "scheduling work for immediate location");
        LocationWorkScheduler.scheduleImmediateWork(getApplicationContext());
        // The isEmpty check also covers a null action, which getAction returns when the launching
        // intent had no action set.
        if (!TextUtils.isEmpty(action) && action.equals("action_show_consent")) {
            Accounts.showAccounts(this);
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button; Cancel finishes the screen
     * without cancelling location work, unlike the refusal paths.
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setMessage("Please provide the Location permission from settings.")
                .setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 1505 brings control back to onActivityResult once the user returns from
        // settings.
        startActivityForResult(intent, 1505);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings runs the check again from the start, so a grant made there is
        // picked up; if permissions are still missing and no rationale is due, the settings dialog
        // appears again.
        if (requestCode == 1505) {
            checkPermissions();
        } else if (requestCode == 1515) {
            // Accepting the resolution dialog schedules the work; cancelling it runs the settings
            // check again, which can raise the dialog again while location stays off.
            if (resultCode == Activity.RESULT_OK) {
                scheduleLocationWork();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                askForLocation();
            }
        }
    }

    /**
     * Back does not simply pop in the consent flow: it opens the accounts screen when launched
     * with action_show_consent, and otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(action) && action.equals("action_show_consent")) {
            Accounts.showAccounts(this);
        } else {
            finish();
        }
    }

    /**
     * Opens the policy page in whatever app handles ACTION_VIEW for a web address.
     */
    public void openPrivacyPolicy(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy/"));
        startActivity(browserIntent);
    }
}
