/*
 * Collects the account's display name and optional description during setup, and on creation pulls
 * the user's tracking and color-filter settings from the account's server. onCreate loads the
 * account by the UUID that launch puts in the intent, and wires the name field so the next button
 * is enabled only while a name is filled. When a network is available, it calls
 * checkTrackingEnabled, whose success callback stores the track details, the attendance flag and
 * the home and office coordinates, then chains into fetchColorFilters, which saves the filter JSON
 * onto the account. Pressing next saves the names and hands over to the permission explanation
 * screen.
 */
package com.melletix.k9.activity.setup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ActivityPermissionExplanation;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocationWorkScheduler;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.model.ColorFilterModel;
import com.melletix.k9.utility.pojo.AttendanceHomeAddressData;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helper.ViewHelper;
import location.LocationRequestHelper;
import permission.PermissionCallback;
import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONObject;

import app.net.HttpRequests;
import crypto.KeyGenerator2;
import crypto.CipherUtil;

public class AccountSetupNames extends AppCompatActivity implements OnClickListener {

    private EditText accountDescriptionView;
    private EditText nameView;
    private Button nextButton;

    private Account2 account;
    private RelativeLayout progressView;
    /**
     * Set to this in onCreate so the anonymous network and location callbacks can pass it as a
     * Context, or as the Activity that shows the resolution dialog.
     */
    private Activity activity;
    /**
     * Requested at the end of onCreate; the callback takes no action on either outcome, so setup
     * continues whether or not these are granted.
     */
    private final String[]permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reached when the device's location settings already satisfy the request, or when the user
     * accepted the resolution dialog.
     */
    private void scheduleLocationWork() {
        FileLogger.getInstance().logDebug("AccountSetupNames","scheduling work for immediate location");
        LocationWorkScheduler.scheduleImmediateWork(getApplicationContext());
    }

    /**
     * Enables next only while the name field is filled; the description is optional and not
     * checked. Alpha 255 draws the button's drawables fully opaque, and 128 draws them at about
     * half opacity.
     */
    private void updateNextButtonState() {
        nextButton.setEnabled(
            //Check that the required fields are filled in
            ViewHelper.isFieldFilled(nameView)
        );
        //Dim next button if it can't be pressed, similarly to okay buttons in desktop apps
        ViewHelper.setDrawablesAlpha(nextButton, nextButton.isEnabled() ? 255 : 128);
    }

    /**
     * Passes only the account UUID under the extra "account"; onCreate resolves it back to an
     * Account2 through Preferences, so the account must already be stored there.
     */
    public static void launch(Context context, Account2 account) {
        Intent intent = new Intent(context, AccountSetupNames.class);
        intent.putExtra("account", account.getUuid());
        context.startActivity(intent);
    }

    /**
     * Asks Play Services whether the current location settings satisfy the request built by
     * LocationRequestHelper. Success schedules location work, while a RESOLUTION_REQUIRED failure
     * shows the system dialog whose answer comes back in onActivityResult. Other status codes end
     * here without scheduling anything.
     */
    private void requestLocationSettings() {
        FileLogger.getInstance().logDebug("AccountSetupNames","askForLocation(): ");

        LocationServices.getSettingsClient(this).checkLocationSettings(LocationRequestHelper.buildSettingsRequest())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(
                            Task<LocationSettingsResponse> task) {
                        try {
                            LocationSettingsResponse response =
                                    task.getResult(ApiException.class);
                            scheduleLocationWork();

                        } catch (ApiException ex) {
                            // resolution required
                            if (ex.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    ResolvableApiException resolvableApiException =
                                            (ResolvableApiException) ex;
                                    // Request code 1515 must match the check in onActivityResult,
                                    // or the user's answer to the dialog is never acted on.
                                    resolvableApiException.startResolutionForResult(activity, 1515);

                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
    }

    //checkTrackingEnabled i.e to check user capture location & mark attendance enabled or disabled
    private void checkTrackingEnabled() {
        FileLogger.getInstance().logDebug("AccountSetupNames","checkTrackingEnabled(): ");

        // When no account was found for the UUID, no request is sent and fetchColorFilters is
        // never reached.
        if (account!=null) {
            try {

                // Progress is hidden again in the success callback, in the error callback, or in
                // the catch below if building the request throws.
                showProgress();
                String url = account.getServerUrl() + "/webapi/track/track.jsp";
                JSONObject obj = new JSONObject();
                String flag = "gut";
                obj.put("sFlag", flag);
                obj.put("eid", account.getEmail());
                obj.put("source", "mo");
                // The key input is the flag, email and source concatenated: for an email user@host
                // this gives "gutuser@hostmo", which KeyGenerator2 turns into the key field. The
                // same three values are also sent as sFlag, eid and source.
                String key = flag + account.getEmail() + "mo";
                String aKey = KeyGenerator2.generateKey(key);
                obj.put("key", aKey);

                // This payload is sent as plain JSON, unlike fetchColorFilters, which encrypts its
                // payload under "var".
                HttpRequests.postJson(url, obj, new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        hideProgress();
                        FileLogger.getInstance().logDebug("AccountSetupNames","checkTrackingEnabled()-> onResponse" + response);
                        // Only a response whose boolean "status" is true is parsed; a null
                        // response or a false status skips straight to fetchColorFilters.
                        if (response != null && response.optBoolean("status")) {
                            FileLogger.getInstance().logDebug("AccountSetupNames","response=" + response.toString());


                            //parsing trackingEnabled data
                            TrackDetail trackDetail = new Gson().fromJson(response.toString(), TrackDetail.class);
                            FileLogger.getInstance().logDebug("AccountSetupNames","checkTrackingEnabled(): track info " + trackDetail.toString());
                            // Stored per email, so several accounts on one device keep separate
                            // track details; the same record is read back below to get the home
                            // and office locations.
                            LocalePrefs.setTrackDetail(activity, trackDetail,account.getEmail());

                            //Updating account's mark_attendance according to user's status here
                            if (trackDetail.getCaptureLocation().equalsIgnoreCase("enable")) {
                                // The tracking email is written only when none is stored yet, so
                                // the first account that enables location capture keeps it even if
                                // later accounts also enable it.
                                if(TextUtils.isEmpty(LocalePrefs.getTrackingEmailId(activity))){
                                    LocalePrefs.setTrackingEmailId(activity,account.getEmail());
                                }

                                // Any value other than "enable", in any letter case, turns
                                // attendance marking off.
                                if (trackDetail.getMarkAttendance().equalsIgnoreCase("Enable")) {
                                    account.setMarkAttendance(true);//enabled it
                                } else {
                                    account.setMarkAttendance(false);//disabled it
                                }

                                //save the updated account in preferences
                                account.save(Preferences.getPreferences(activity));

                                //show notification of tracking starts
                                String publicInterestTxt = "Your organisation has requested to know your periodic location from " + CommonUtils.formatTime(trackDetail.getWorkingHourStart()) + " to " + CommonUtils.formatTime(trackDetail.getWorkingHourEnd()) +
                                        " for HR / Conveyance and related purpose. No location will be recorded to organisation beyond this period. Ensure that your location service is on to use the app successfully.";

                                // The notice text embeds the working-hour window formatted by
                                // CommonUtils.formatTime and is posted as an info notification
                                // with a random id.
                                NotificationHelper.postNotificationWithRandomId(activity, getString(R.string.app_name), publicInterestTxt, "XGenPlus", NotificationHelper.NotificationType.TYPE_INFO, false);
                            } else {
                                FileLogger.getInstance().logDebug("AccountSetupNames","checkTrackingEnabled(): location tracking not enabled");

                            }

                            //This is for saving user's home office address
                            TrackDetail mAddressDetail = LocalePrefs.getTrackDetail(getApplicationContext(),account.getEmail());
                            // Only runs when a home location string is stored for this email.
                            if(mAddressDetail!= null && !TextUtils.isEmpty(mAddressDetail.getLocationHome())){
                                // Worked example: "(12.97, 77.59)" loses its parentheses and outer
                                // spaces to give "12.97, 77.59", and splitting on the comma gives
                                // lat "12.97" and lng " 77.59", with its leading space kept.
                                String mResultHome = mAddressDetail.getLocationHome().replace("(","").replace(")","").trim();
                                String[] spitResultHome = mResultHome.split(",");
                                String latHm = spitResultHome[0].toString();
                                String lngHm = spitResultHome[1].toString();
                                AttendanceHomeAddressData homeAddData = new AttendanceHomeAddressData();
                                // Home coordinates are saved only when both parts are non-empty,
                                // tagged with type flag 2; the office branch below saves without
                                // that check and uses flag 1.
                                if(!TextUtils.isEmpty(latHm) && !TextUtils.isEmpty(lngHm)){
                                    homeAddData.setLat(latHm);
                                    homeAddData.setLng(lngHm);
                                    homeAddData.setType(getString(R.string.Home));
                                    homeAddData.setType_flag("2");
                                    LocalePrefs.setAttendanceHomeData(activity,homeAddData,account.getEmail());
                                }

                            }
                            if(mAddressDetail!= null && !TextUtils.isEmpty(mAddressDetail.getLocationOffice())){
                                String mResultOff = mAddressDetail.getLocationOffice().replace("(","").replace(")","").trim();
                                String[] spitResultOff = mResultOff.split(",");
                                String latOff = spitResultOff[0].toString();
                                String lngOff = spitResultOff[1].toString();
                                AttendanceOfficeAddressData homeAddData = new AttendanceOfficeAddressData();
                                homeAddData.setLat(latOff);
                                homeAddData.setLng(lngOff);
                                homeAddData.setType(getString(R.string.office));
                                homeAddData.setType_flag("1");
                                LocalePrefs.setAttendanceOfficeData(activity,homeAddData,account.getEmail());
                            }

                        }
                        // Runs after every successful HTTP response, whether or not status was
                        // true, but not after a network error, where the color filters are not
                        // fetched.
                        fetchColorFilters();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FileLogger.getInstance().logDebug("AccountSetupNames","checkTrackingEnabled()->onErrorResponse= " + CommonUtils.getVolleyErrorMessage(error));
                        hideProgress();
                    }
                });
            } catch (Exception ex) {
                hideProgress();
                FileLogger.getInstance().logDebug("AccountSetupNames","Exception: " + ((ex.getMessage() != null) ? ex.getMessage() : "Error"));
                ex.printStackTrace();
            }
        }
    }
    /**
     * Shows and hides progressView directly rather than through showProgress, hiding it on the
     * response, on the error, or when building the request throws. Uses account without a null
     * check; its only caller here, checkTrackingEnabled's callback, runs only when account is
     * non-null.
     */
    private void fetchColorFilters() {
        progressView.setVisibility(View.VISIBLE);
        try {
            String url = account.getServerUrl() + "/webapi/createuser/signupXgenMail.jsp";
            final JSONObject kObj = new JSONObject();
            final JSONObject obj = new JSONObject();
            String flag = "colorfilter";
            kObj.put("flag",flag);
            kObj.put("eid",account.getEmail());
            kObj.put("source","mo");
            // Same key scheme as checkTrackingEnabled, with the flag "colorfilter": the input is
            // "colorfilter" + email + "mo".
            String key = flag + account.getEmail() + "mo";
            String aKey = KeyGenerator2.generateKey(key);
            kObj.put("key",aKey);
            // For general encryption
            obj.put("var", CipherUtil.encrypt(kObj.toString()));
            // The real fields travel only inside "var", the CipherUtil-encrypted string form of
            // kObj.
            HttpRequests.postJson(url, obj, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressView.setVisibility(View.GONE);
                    if (response != null) {
                        try {

                            JSONObject res = new JSONObject(response.toString());
                            // Status is read as a string and compared ignoring case, so both a
                            // JSON boolean true and the string "true" pass; anything else shows
                            // the server's msg as a toast.
                            if (res.optString("status").equalsIgnoreCase("true")) {
                                String public_domain_list = res.optString("internal_domain_list");
                                //Here the email domains are saved
                                ArrayList<ColorFilterModel> list = (ArrayList<ColorFilterModel>) new Gson().fromJson(res.optString("color_filter_resp").toString(),
                                        new TypeToken<ArrayList<ColorFilterModel>>() {
                                        }.getType());
                                // The list is parsed into ColorFilterModel and serialized again,
                                // so only fields that ColorFilterModel maps survive into the
                                // stored JSON.
                                String json = new Gson().toJson(list);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("color_filter_resp",json);
                                jsonObject.put("internal_domain_list",public_domain_list);
                                jsonObject.put("internal_domain_color",res.optString("internal_domain_color"));

                                // All three values are stored as one JSON string on the account,
                                // which must then be saved to Preferences to persist.
                                account.setColorFilters(jsonObject.toString());
                                account.save(Preferences.getPreferences(activity));
                            } else {
                                ToastHelper.showToast(activity, res.optString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressView.setVisibility(View.GONE);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logDebug("AccountSetupNames","getREADetails()=> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                    progressView.setVisibility(View.GONE);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressView.setVisibility(View.GONE);
        }
    }
    /**
     * A blank description leaves the account's existing description unchanged, while the name is
     * always overwritten; next is only enabled once the name is filled.
     */
    protected void saveAccountAndFinish() {
        if (ViewHelper.isFieldFilled(accountDescriptionView)) {
            account.setDescription(accountDescriptionView.getText().toString());
        }

        account.setName(nameView.getText().toString());
        account.save(Preferences.getPreferences(this));
        // Starts the permission explanation screen with this account, then finish removes this
        // screen from the back stack.
        ActivityPermissionExplanation.start(this,account);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1515, from the location resolution dialog, is handled: OK schedules
        // location work and cancel runs the settings check again, so declining shows the dialog
        // again.
        if (requestCode == 1515) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    scheduleLocationWork();
                    break;

                case Activity.RESULT_CANCELED:
                    requestLocationSettings();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            saveAccountAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.account_setup_names1);
        activity=this;

        accountDescriptionView = findViewById(R.id.account_description);
        nameView = findViewById(R.id.account_name);
        progressView=findViewById(R.id.progress);
        nextButton =  findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        final TextWatcher validationTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };
        nameView.addTextChangedListener(validationTextWatcher);

        // Capitalizes the first letter of each word in the name, with auto-text turned off.
        nameView.setKeyListener(TextKeyListener.getInstance(false, TextKeyListener.Capitalize.WORDS));

        // Looked up by the UUID that launch put in; the lines below use the result without a null
        // check.
        final String uuid = getIntent().getStringExtra("account");
        account=Preferences.getPreferences(this).getAccount(uuid);
        // The field is still empty here, so this disables and dims next before the stored name is
        // set at the end of onCreate.
        if(!ViewHelper.isFieldFilled(nameView)) {
            updateNextButtonState();
        }

        //check if tracking is enabled, then get live tracking details from backend here
        if(CommonUtils.isNetworkAvailable(activity)){
            // Without a network, only a toast is shown, and the tracking and color-filter data are
            // not fetched from this screen.
            FileLogger.getInstance().logDebug("AccountSetupNames","onCreate(): getting tracking data of user (if trackable)" );
            checkTrackingEnabled();
        }else{
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        }

        //Ask runtime storage permission
        PermissionRequest.from(this)
                .permissions(permissions)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }

                }).request();

        // Set last so that the watcher added above fires and updates the next button to match the
        // stored name.
        nameView.setText(account.getName());
    }
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }
    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
