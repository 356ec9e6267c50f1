/*
 * Shows a daily attendance prompt for one account and gathers the device location plus a street
 * address for it. The user can then go on to face-based attendance, send a leave request with a
 * reason, or schedule a reminder alarm. initialize binds views, reads the account, checks
 * permissions and location settings, then requests fused location updates. The update callback
 * keeps lastLocation and hands it to a single-thread executor, which reverse-geocodes it into the
 * shared address field. Choosing No opens a reason dialog. markLeave joins the reason with the
 * address, or with a map link built from coordinates when no address is known, and
 * sendMarkLeaveRequest posts it as JSON; a successful reply stores a same-day leave record.
 * Location updates are removed in onStop and the geocoding executor is shut down in onDestroy.
 */
package com.melletix.k9.attendance;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.receivers.AttendanceAlarmReceiver;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.TimeUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.pojo.FaceAttendanceModel;
import com.melletix.k9.utility.pojo.MarkLeavePojo;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import app.net.HttpRequests;
import crypto.KeyGenerator2;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry an account UUID under the "account" extra, which start
 * supplies; the account itself is looked up again through Preferences.
 */
public class ActivityFetchAttendance extends K9Activity {

    private static final String TAG = "ActivityFetchAttendance";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult, which
     * either restarts location updates or finishes the screen.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1515;
    /**
     * Request code for the runtime location permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 24;

    final String timeKey = "time";
    final String dateKey = "date";
    /**
     * dateKey and hourKey are passed to TimeUtils.getTimeLabel in updateGreeting to get the date
     * text and the greeting text.
     */
    final String hourKey = "hour";
    private Context activityContext;
    /**
     * Written by reverseGeocode on the executor thread and read on the main thread by the location
     * callback and markLeave. Empty means no address is known. markLeave may overwrite it with
     * fallback text holding a map link, and the callback looks for that link.
     */
    private String address = "";
    private List<Address> addresses;
    private Button yesButton;
    private Button noButton;
    private Button remindMeButton;
    private LinearLayout remindMeLayout;
    private LinearLayout joinOrNotLayout;
    private TextView currentDateView;
    private TextView messageView;
    private TextView wishView;
    private ImageView wishImage;
    private String accountUuid;
    /**
     * Checked before dialogs are shown from the network callbacks, so a dialog is shown only while
     * the activity is not finishing.
     */
    private WeakReference<ActivityFetchAttendance> activityRef;
    /**
     * Set to "3" by markLeave just before the request and sent as the attance_start_stop field.
     */
    private String attendanceStartStop = "";
    private RelativeLayout progressLayout;
    private LinearLayoutCompat mainLayout;
    private Account2 account;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Most recent fix accepted by the location callback. It stays null until the first accepted
     * result, and markLeave refuses to send anything while it is null.
     */
    private Location lastLocation;
    /**
     * A single thread runs the geocoding lookups one at a time, in the order the fixes arrive; it
     * is shut down in onDestroy.
     */
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private Button setReminderButton, reminderTimeButton;
    /**
     * Filled by calculateReminderTime and read by scheduleAttendanceReminder. reminderHour holds
     * the 24-hour value after a valid pick.
     */
    int reminderHour, reminderMinute;
    String amPm;
    /**
     * True only after a picked time that is not earlier than now; cleared by a past pick or after
     * the alarm is scheduled.
     */
    boolean alarmSet = false;

    /**
     * Kept in a field so onResume can dismiss it and re-run initialize once automatic time is
     * switched on.
     */
    AlertDialog timezoneDialog;

    /**
     * Puts only the account UUID into the intent; the activity reloads the account from
     * Preferences in readAccountExtra.
     */
    public static void start(Context context, Account2 account) {

        Intent intent = new Intent(context, ActivityFetchAttendance.class);
        intent.putExtra("account", account.getUuid());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fetch_attendance);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.attendance));

        initialize();
    }



    /**
     * The order of steps matters here. activityContext is set first because readAccountExtra uses
     * it for its toast. Views are bound before listeners and the greeting use them. The location
     * request must be configured before buildSettingsRequest reads it, and both must exist before
     * startLocationUpdates. onResume also re-runs this whole sequence.
     */
    private void initialize() {
        activityContext = ActivityFetchAttendance.this;

        bindViews();

        readAccountExtra();

        setClickListeners();

        updateGreeting();

        activityRef = new WeakReference<>(this);

        new FaceDataStore(activityContext);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();

        configureLocationRequest();

        buildSettingsRequest();

        // Both fine and coarse permission must already be granted. Otherwise a request is made,
        // and onRequestPermissionsResult continues the flow.
        if (hasLocationPermission()) {
            FileLogger.getInstance().log(TAG, "fetch location");
            showProgress();
            startLocationUpdates();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Each result is first filtered against the previously accepted fix. An accepted fix replaces
     * lastLocation and, when online, is sent to reverse geocoding.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.d(TAG, "onLocationResult: " + locationResult);

                Location newLocation = locationResult.getLastLocation();

                // Prevent duplicate location updates if displacement is minimal
                if (lastLocation != null) {
                    // The new coordinates are passed as strings. The result is whole meters as a
                    // string; for example, 12.7 m becomes "12".
                    String distance = distanceMeters(
                            lastLocation.getLatitude(), lastLocation.getLongitude(),
                            newLocation.getLatitude() + "", newLocation.getLongitude() + ""
                    );
                    try {
                        // While address holds the map-link fallback text written by markLeave, the
                        // distance filter is bypassed, so the fix is accepted and geocoded again
                        // when online.
                        if (!address.contains("https://maps.google.com/maps?")) {
                            // Fixes closer than 20 meters to the last accepted one are dropped.
                            // For example, "12" gives 12 < 20, so the callback hides the progress
                            // and returns with lastLocation and address unchanged; "25" passes on.
                            if (!TextUtils.isEmpty(distance) && Integer.parseInt(distance) < 20) {
                                hideProgress();
                                return;
                            }

                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        Log.d(TAG, "NumberFormatException:  : " + distance);
                    }
                }

                lastLocation = locationResult.getLastLocation();
                hideProgress();

                // Geocoding needs the network. When offline, lastLocation is still updated. Only
                // the first offline result shows the toast, tracked by locationFailures, and
                // clears address so markLeave falls back to coordinates.
                if (CommonUtils.isNetworkAvailable(activityContext)) {
                    if (lastLocation != null) {
                        resolveAddress(lastLocation); // Background thread
                        Log.d(TAG, "onLocationResult: " + lastLocation.toString());
                    }
                } else if (locationFailures == 0) {
                    ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
                    locationFailures = 1;
                    address = "";
                }
            }
        };
    }

    /**
     * Asks for high-accuracy fixes every 2000 ms and accepts them as often as every 1000 ms. The
     * request is created lazily, so re-running initialize reuses the same object.
     */
    private void configureLocationRequest() {
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
        }
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * 0 until an offline location result has shown the no-internet toast, then 1, so the toast is
     * not repeated on later offline results.
     */
    int locationFailures = 0;

    /**
     * Checks the device location settings against settingsRequest first. On success it requests
     * updates. On failure it may launch a system resolution dialog, whose outcome comes back
     * through onActivityResult.
     */
    private void startLocationUpdates() {
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, this::onLocationSettingsSatisfied)
                .addOnFailureListener(this, this::handleLocationSettingsFailure);
    }

    private void onLocationSettingsSatisfied(LocationSettingsResponse result) {
        Log.i(TAG, "All location settings are satisfied.");

        // Runs in an activity-scoped success listener on the main thread, so Looper.myLooper()
        // delivers the callbacks on the main thread, where the views are touched.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void handleLocationSettingsFailure(Exception e) {
        // The failure is cast to ApiException to read its status code.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                try {
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // Shows the system prompt to turn on location; the result arrives in
                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                    rae.startResolutionForResult(ActivityFetchAttendance.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            // In this case the failure is only logged and no updates are requested.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                break;
        }
    }

    /**
     * Wraps the current locationRequest, so it must run after configureLocationRequest.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void setClickListeners() {
        yesButton.setOnClickListener(this::onYesClicked);
        noButton.setOnClickListener(this::onNoClicked);
        remindMeButton.setOnClickListener(this::onRemindMeClicked);
        setReminderButton.setOnClickListener(this::onSetReminderClicked);
        reminderTimeButton.setOnClickListener(this::onReminderTimeClicked);
    }

    private void bindViews() {
        wishView = findViewById(R.id.tvWish);
        messageView = findViewById(R.id.tv_msg);
        progressLayout = findViewById(R.id.progress);
        mainLayout = findViewById(R.id.llMain);
        wishImage = findViewById(R.id.ivWish);
        currentDateView = findViewById(R.id.tvCurrentDate);
        yesButton = findViewById(R.id.btnJoinWorkYes);
        noButton = findViewById(R.id.btnJoinWorkNo);
        remindMeButton = findViewById(R.id.btnJoinWorkRemindMe);
        remindMeLayout = findViewById(R.id.viewRemindMe);
        joinOrNotLayout = findViewById(R.id.llJoinOrNot);
        setReminderButton = findViewById(R.id.btnSetReminder);
        reminderTimeButton = findViewById(R.id.btnReminderTime);
    }

    /**
     * Looks the account up by the UUID extra. An empty extra shows a toast and finishes the
     * activity.
     */
    private void readAccountExtra() {
        String accountUuid = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(accountUuid)) {
            account = Preferences.getPreferences(this).getAccount(accountUuid);
            this.accountUuid = account.getUuid();
        } else {
            Toast.makeText(activityContext, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Requires network. If no face data is stored for this account's email, the face enrollment
     * screen opens with argument 1; otherwise the attendance screen opens. In both cases this
     * activity finishes.
     */
    private void onYesClicked(View view) {
        if (CommonUtils.isNetworkAvailable(activityContext)) {
            FaceAttendanceModel faceAttendanceModel = LocalePrefs.getFaceAttendanceData(activityContext, account.getEmail());
            if (faceAttendanceModel == null ||
                    TextUtils.isEmpty(faceAttendanceModel.getFaceData())) {

                ActivityAttendanceAddFace.launch(activityContext, account, 1);

            } else {

                AttendanceActivityTemp.start(ActivityFetchAttendance.this, account);
            }
            finish();

        } else {
            ToastHelper.showToast(activityContext, getString(R.string.no_internet));
        }
    }

    /**
     * A stored leave record for today with onLeave set shows the already-marked dialog instead of
     * allowing a second request. A missing or older record opens the reason dialog.
     */
    private void onNoClicked(View view) {
        MarkLeavePojo markLeavePojo = LocalePrefs.getMarkLeave(activityContext, account.getEmail());
        if (markLeavePojo != null) {

            if (TimeUtils.isSameDay(markLeavePojo.getDate()) && markLeavePojo.isOnLeave()) {
                showAlreadyMarkedDialog();
            } else {
                showLeaveReasonDialog();
            }
        } else {
            showLeaveReasonDialog();
        }
    }

    /**
     * Shows the reminder options in place of the join buttons.
     *
     * @param view remind me button view
     */
    private void onRemindMeClicked(View view) {
        joinOrNotLayout.setVisibility(View.GONE);
        remindMeButton.setVisibility(View.GONE);
        remindMeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress on the main thread, then queues the lookup on the executor so the
     * Geocoder call does not block the UI.
     */
    private void resolveAddress(Location location) {
        hideProgress();
        geocodeExecutor.execute(() -> reverseGeocode(location));
    }

    /**
     * Runs on the executor thread. Its result reaches the rest of the class only through the
     * addresses and address fields.
     */
    private void reverseGeocode(Location location) {
        Geocoder geocoder = new Geocoder(activityContext, Locale.getDefault());
        try {
            // Rounds each coordinate to at most six decimals before the lookup. For example,
            // 12.97159832 is formatted as "12.971598" and then parsed back to a double.
            DecimalFormat decimalFormat = new DecimalFormat("###.######");
            addresses = geocoder.getFromLocation(
                    Double.parseDouble(decimalFormat.format(location.getLatitude())),
                    Double.parseDouble(decimalFormat.format(location.getLongitude())),
                    1);

            // Takes the first address line of the single requested result. An empty list throws,
            // and one of the catch blocks clears address.
            Address fetchedAddress = addresses.get(0);
            address = fetchedAddress.getAddressLine(0);
            Log.d(TAG, "onLocationResult: " + address);

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            getString(R.string.unable_to_get_address);
            address = "";
            Log.d(TAG, "getAddressFromLatlng: " + address);
        } catch (Exception e) {
            e.printStackTrace();
            if (!CommonUtils.isNetworkAvailable(activityContext)) {
                getString(R.string.no_internet);
            }
            address = "";
            Log.d(TAG, "getAddressFromLatlng: " + address);
        }
    }

    /**
     * Straight-line distance from Location.distanceTo, truncated toward zero and returned as a
     * string. For example, 19.9 m gives "19". An empty coordinate string returns "0" without
     * measuring.
     */
    private static String distanceMeters(double latitude, double longitude, String latitude1, String longitude1) {
        if (!TextUtils.isEmpty(latitude1) && !TextUtils.isEmpty(longitude1)) {
            double lat1 = Double.parseDouble(latitude1);
            double lng1 = Double.parseDouble(longitude1);
            Location location1 = new Location("");
            location1.setLatitude(latitude);
            location1.setLongitude(longitude);

            Location location2 = new Location("");
            location2.setLatitude(lat1);
            location2.setLongitude(lng1);

            float distanceInMeters = location1.distanceTo(location2);
            return ((int) distanceInMeters) + "";
        }
        return "0";
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_att_history, menu);
        return true;
    }


    /**
     * Home finishes the screen. The history item opens attendance history only once an account is
     * loaded. Either way the event is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_show_att_history) {
            if (account != null) {
                AttendanceHistoryActivity.start(activityContext, account);
            }
        }
        return true;
    }

    /**
     * Send attendance request when user clicks on No.
     */
    private void markLeave(String reason) {
        FileLogger.getInstance().log(TAG, " -- Mark Leave -- " + lastLocation + "  -- Address -- " + address + " -- attance_start_stop -- " + attendanceStartStop);
        if (lastLocation != null) {
            String leaveText = address;
            if (TextUtils.isEmpty(address)) {
                if (!TextUtils.isEmpty(reason)) {
                    // Overwriting the address field here is what makes the location callback
                    // bypass its distance filter on later fixes.
                    address = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                    leaveText = reason + "###" + address;
                } else {
                    address = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                    leaveText = address;
                }
            } else {
                // With a known address and an empty reason, leaveText stays as the address alone.
                if (!TextUtils.isEmpty(reason))
                    leaveText = reason + "###" + address;
            }
            if (CommonUtils.isNetworkAvailable(this)) {
                showProgress();
                attendanceStartStop = "3";
                // Truncate long addresses
                if (leaveText.length() > 500)
                    leaveText = leaveText.substring(0, 499);
                // Texts longer than 500 characters are cut to their first 499; for example, 620
                // characters become 499. A text of exactly 500 is sent unchanged.
                sendMarkLeaveRequest(lastLocation, attendanceStartStop, leaveText);
                FileLogger.getInstance().log(TAG, "Click on Mak Leave");
            } else {
                hideProgress();
                ToastHelper.showToast(this, getString(R.string.no_internet));
            }
        } else {
            hideProgress();
            ToastHelper.showToast(this, getString(R.string.unable_to_fetch_location));
        }
    }

    /**
     * Builds a JSON body whose loc, ct and address fields are one-element arrays. The key field
     * comes from KeyGenerator2 applied to a concatenation of the flag, user id, location array,
     * time array and fixed strings. Any exception in building or sending hides the progress and
     * shows a generic error toast.
     */
    private void sendMarkLeaveRequest(Location lastLocation, String attendance_start_stop, String address) {
        try {
            // The user id comes from the track details stored for this account's email. A null
            // result makes getUserId throw inside the try, which leads to the catch.
            TrackDetail userDetail = LocalePrefs.getTrackDetail(this, account.getEmail());
            JSONArray locationArray = new JSONArray();
            JSONArray addressArray = new JSONArray();
            JSONArray timeStampsArray = new JSONArray();
            // Location is sent as a single "lat,lng" string.
            locationArray.put(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            Calendar cal = Calendar.getInstance();
            // UTC Time
            String timeStamp = (cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE)
                    + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + (cal.get(Calendar.MINUTE)) + ":" + cal.get(Calendar.SECOND));
            // The local time is built without zero padding; for example, hour 9, minute 7, second
            // 4 gives "9:7:4". It is then passed to CommonUtils.reformatDate with the pattern, the
            // device zone id and the GMT id.
            String reformatDate = CommonUtils.reformatDate(timeStamp, "yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeZone().getID(), TimeZone.getTimeZone("GMT").getID());
            timeStampsArray.put(reformatDate);
            FileLogger.getInstance().log(TAG, "markLeaveToServer Address - " + address);
            addressArray.put(address);
            // The arrays are appended in their JSON text form, such as ["lat,lng"], so these
            // values must match what is put into the request below.
            String key = "sl" + userDetail.getUserId() + locationArray + timeStampsArray + "2" + "mo";
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("sFlag", "sl");
            requestJSON.put("uid", userDetail.getUserId());
            requestJSON.put("flg", "2");
            requestJSON.put("loc", locationArray);
            requestJSON.put("ct", timeStampsArray);
            requestJSON.put("source", "mo");
            requestJSON.put("dis", "0");
            requestJSON.put("addtype", "5");
            requestJSON.put("attance_start_stop", attendance_start_stop);
            requestJSON.put("address", addressArray);
            requestJSON.put("key", KeyGenerator2.generateKey(key));

            FileLogger.getInstance().logDetail(TAG, "markLeaveToServer(): request=" + requestJSON.toString());

            ActivityFetchAttendance context = this;
            String domainUrl = null;
            if (account != null) {
                domainUrl = account.getServerUrl() + "/webapi/track/track.jsp";
            }
            // When the account freshly read from Preferences has a non-empty server URL, the URL
            // built from it replaces the one built from the field.
            Account2 acc = Preferences.getPreferences(context).getAccount(accountUuid);
            if (acc != null && !TextUtils.isEmpty(acc.getServerUrl())) {
                domainUrl = acc.getServerUrl() + "webapi/track/track.jsp";
            }


            // The post is asynchronous. The progress shown by markLeave stays visible until
            // onMarkLeaveResponse or onMarkLeaveError runs.
            HttpRequests.postJson(domainUrl, requestJSON, response -> onMarkLeaveResponse(response), error -> onMarkLeaveError(error));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().log(TAG, "From - " + "sendLocationToServer" + " - " + e.getMessage());
            hideProgress();
            ToastHelper.showToast(getApplicationContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    /**
     * Picks the icon by comparing the greeting text without regard to case. Night reuses the
     * evening icon, and any other text leaves the image unchanged.
     */
    public void updateGreeting() {
        currentDateView.setText(TimeUtils.getTimeLabel(dateKey));
        wishView.setText(TimeUtils.getTimeLabel(hourKey));


        if (TimeUtils.getTimeLabel(hourKey).equalsIgnoreCase("Good Morning")) {
            wishImage.setImageDrawable(getResources().getDrawable(R.drawable.morning_icon));
        } else if (TimeUtils.getTimeLabel(hourKey).equalsIgnoreCase("Good Afternoon")) {
            wishImage.setImageDrawable(getResources().getDrawable(R.drawable.afternoon_icon));
        } else if (TimeUtils.getTimeLabel(hourKey).equalsIgnoreCase("Good Evening")) {
            wishImage.setImageDrawable(getResources().getDrawable(R.drawable.evening_icon));
        } else if (TimeUtils.getTimeLabel(hourKey).equalsIgnoreCase("Good Night")) {
            wishImage.setImageDrawable(getResources().getDrawable(R.drawable.evening_icon));
        }
    }

    /**
     * Forces the soft keyboard open; focusReasonInput calls it after focusing the reason field.
     */
    public void showKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Closes the keyboard only if it was shown implicitly; called when the reason dialog is
     * dismissed.
     */
    public void hideKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Reads the global automatic-time setting. A missing value counts as 0, which onResume treats
     * as off and answers with the timezone dialog.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * Reuses the leave-reason layout but hides the title, the input card and the cancel button,
     * leaving one OK button that only dismisses the dialog.
     */
    private void showAlreadyMarkedDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reason_for_leave, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(dialogView);
        dialog.setCancelable(false);

        Button btnMarkLeave = dialogView.findViewById(R.id.btnMarkLeave);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        CardView cvMarkLeave = dialogView.findViewById(R.id.cvMarkLeave);
        TextView tvTitle = dialogView.findViewById(R.id.tvMarkLeaveHeading);
        TextView tvDesc = dialogView.findViewById(R.id.tvMarkLeaveTitle);

        tvDesc.setText("You have already marked leave for today.");

        tvTitle.setVisibility(View.GONE);
        cvMarkLeave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnMarkLeave.setText(getString(R.string.ok));
        btnCancel.setText(getString(R.string.cancel));
        // Set listeners
        btnMarkLeave.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }


    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The dialog cannot be cancelled. Opening date settings leaves it showing, so that onResume
     * can dismiss it and re-run initialize once automatic time is on. Cancel finishes the
     * activity.
     */
    private void showTimezoneDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_timezone, null);

        timezoneDialog = new AlertDialog.Builder(this).create();
        timezoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timezoneDialog.setView(dialogView);
        timezoneDialog.setCancelable(false);

        View btnOpenSetting = dialogView.findViewById(R.id.btnOpenSetting);
        View btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnOpenSetting.setOnClickListener(this::openDateSettings);
        btnCancel.setOnClickListener(this::onTimezoneCancelled);

        timezoneDialog.show();
    }

    private void onTimezoneCancelled(View view) {
        timezoneDialog.dismiss();
        ActivityFetchAttendance.this.finish();
    }

    private void onSetReminderClicked(View view) {
        scheduleAttendanceReminder();
    }

    private void onReminderTimeClicked(View view) {
        showTimePicker();
    }

    /**
     * The picker starts at the current time and uses 12-hour display, since the last argument is
     * false.
     */
    public void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(this, this::onTimeSet, hour, minute, false).show();
    }

    private void onTimeSet(TimePicker timePicker, int hour, int minute) {
        calculateReminderTime(hour, minute);
    }

    /**
     * Uses today's date with the chosen hour and minute. The seconds come from a Calendar created
     * after now, so picking the current minute still passes. For example, at 09:30:45, choosing
     * 9:30 gives 09:30:45 or later, which is not less than now.
     */
    private void calculateReminderTime(int hour, int minute) {
        // Current time
        Calendar now = Calendar.getInstance();

        // Selected time
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.set(Calendar.HOUR_OF_DAY, hour);
        reminderTime.set(Calendar.MINUTE, minute);

        // Compare times
        if (reminderTime.getTimeInMillis() >= now.getTimeInMillis()) {
            // For example, hour 15 and minute 5 give displayHour 3, amPm "PM" and button text
            // "03:05 PM". Hour 0 shows "12:xx AM".
            int displayHour = hour % 12;
            this.reminderHour = displayHour;
            reminderMinute = minute;
            amPm = (hour < 12) ? "AM" : "PM";
            reminderTimeButton.setText(String.format("%02d:%02d %s",
                    displayHour == 0 ? 12 : displayHour, minute, hour >= 12 ? "PM" : "AM"));
            // Overwrites the 12-hour value set above, so the field holds 15 in that example;
            // scheduleAttendanceReminder needs the 24-hour hour.
            reminderHour = hour;
            alarmSet = true;
        } else {
            alarmSet = false;
            ToastHelper.showCustomToast(getApplicationContext(), "Invalid Time", true);
        }
    }

    /**
     * Success requires a true "status" field in the reply. Pressing OK saves a leave record with
     * onLeave true and the current millis under the account's email, which onNoClicked later
     * checks with TimeUtils.isSameDay, and then finishes the activity.
     */
    private void onMarkLeaveResponse(JSONObject response) {
        FileLogger.getInstance().logDetail(TAG, "sendLocationToServer()-> onRespose :=" + response);
        if (response != null && response.optBoolean("status")) {
            hideProgress();

            if (activityRef != null && !activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(activityContext, DialogHelper.infoType,
                        getString(R.string.leave_request_sent),
                        getString(R.string.ok), (dialog, which) -> {
                            dialog.dismiss();

                            Calendar calendar = Calendar.getInstance();
                            MarkLeavePojo markLeavePojo = new MarkLeavePojo();

                            markLeavePojo.setOnLeave(true);
                            markLeavePojo.setDate(calendar.getTimeInMillis());

                            LocalePrefs.setMarkLeave(activityContext, markLeavePojo, account.getEmail());
                            ActivityFetchAttendance.this.finish();
                        }).show();
            }
        } else {
            hideProgress();
            ToastHelper.showToast(getApplicationContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    /**
     * Timeouts and no-connection errors show a dialog that finishes the activity when dismissed.
     * NoConnectionError is a Volley NetworkError, so it has to be tested first. Any other
     * NetworkError only shows a toast and keeps the screen open. All other errors are only logged.
     */
    private void onMarkLeaveError(VolleyError error) {
        hideProgress();

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            if (activityRef != null && !activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(activityContext, DialogHelper.alertType, getString(R.string.no_internet),
                        getString(R.string.try_again_later), (dialog, which) -> {
                            dialog.dismiss();
                            ActivityFetchAttendance.this.finish();
                        }).show();
            }
        } else if (error instanceof NetworkError) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.no_internet));
        }
        FileLogger.getInstance().logDetail(TAG, "sendLocationToServer()-> onErrorResponse :=" + CommonUtils.getVolleyErrorMessage(error));
    }

    /**
     * An empty reason shows a prompt toast and keeps the dialog open. A non-empty reason dismisses
     * the dialog, hides the keyboard and starts markLeave.
     */
    private void showLeaveReasonDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reason_for_leave, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(dialogView);
        dialog.setCancelable(false);

        EditText etReason = dialogView.findViewById(R.id.etReason);
        View btnMarkLeave = dialogView.findViewById(R.id.btnMarkLeave);
        View btnCancel = dialogView.findViewById(R.id.btnCancel);

        focusReasonInput(etReason);
        // Set listeners
        btnMarkLeave.setOnClickListener(v -> {
            String reason = etReason.getText().toString();
            if (!TextUtils.isEmpty(reason)) {
                dialog.dismiss();
                hideKeyboard();
                markLeave(reason);
            } else {
                ToastHelper.showToast(activityContext, getString(R.string.leave_reason));
            }
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            hideKeyboard();
        });

        dialog.show();
    }

    /**
     * Requests focus before asking for the keyboard, so input goes to the reason field.
     */
    private void focusReasonInput(EditText etReason) {
        etReason.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etReason, InputMethodManager.SHOW_IMPLICIT);
        showKeyboard();
    }

    /**
     * Returns true only when both fine and coarse location are granted.
     */
    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Splits the results into granted and denied lists. If both are granted, updates start. If any
     * denied permission has no rationale to show, the settings dialog opens; otherwise the
     * rationale dialog asks again. Empty result arrays, as on a cancelled request, leave both
     * lists empty and lead to the rationale dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            List<String> granted = new ArrayList<>();
            List<String> notGranted = new ArrayList<>();
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    notGranted.add(permission);
                }
                index++;
            }

            boolean shouldAsk = false;
            for (String permanent : notGranted) {
                if (!shouldShowRequestPermissionRationale(permanent)) {
                    shouldAsk = true;
                }
            }

            // 2 matches the two permissions requested in requestLocationPermission.
            if (granted.size() == 2) {
                showProgress();
                startLocationUpdates();
            } else if (shouldAsk) {
                showPermissionSettingsDialog();
            } else {
                showPermissionRationale();
            }
        }
    }

    /**
     * OK requests the permissions again, which returns to onRequestPermissionsResult; Cancel
     * finishes the activity.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to mark your attendance")
                .setPositiveButton("Ok", (dialog, which) -> {
                    requestLocationPermission();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    ActivityFetchAttendance.this.finish();
                })
                .show();
    }

    /**
     * Both buttons finish the activity; OK first opens this app's system details screen so the
     * permissions can be granted there.
     */
    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to mark your attendance")
                .setPositiveButton("Ok", (dialog, which) -> {
                    openAppSettings();
                    dialog.dismiss();
                    ActivityFetchAttendance.this.finish();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    ActivityFetchAttendance.this.finish();
                })
                .show();
    }

    /**
     * Opens this app's details page in a new task that is kept out of history and the recents
     * list.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void openDateSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        startActivity(intent);
    }

    /**
     * If the time button still shows its default label, no time has been picked and a prompt is
     * shown. With a valid pick, the formatted time is stored and the alarm is scheduled with the
     * 24-hour hour. reminderHour is then reduced modulo 12 for the toast: 15 becomes 3, shown as
     * "03:05 PM", and 12 becomes 0, shown as "12". Finally alarmSet is cleared and the activity
     * finishes.
     */
    private void scheduleAttendanceReminder() {
        if (reminderTimeButton.getText().toString().equals(getString(R.string.set_time))) {
            ToastHelper.showToast(this, getString(R.string.select_time));
        } else if (alarmSet) {
            LocalePrefs.setAttendanceReminderTime(this, TimeUtils.formatTime(reminderHour, reminderMinute));
            TimeUtils.scheduleAlarm(this, AttendanceAlarmReceiver.class, this.reminderHour, this.reminderMinute, account.getUuid());
            this.reminderHour %= 12;
            ToastHelper.showToast(this, "We will remind you at " + String.format("%02d", reminderHour != 0 ? reminderHour : 12) + ":" + String.format("%02d", reminderMinute) + " " + amPm);
            FileLogger.getInstance().logDetail(TAG, " : Attendance Alarm Scheduled");
            alarmSet = false;
            finish();
        } else {
            ToastHelper.showToast(this, getString(R.string.select_time));
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * When automatic time is off, the timezone dialog is shown. When it is on and that dialog is
     * still up, as after returning from date settings, the dialog is dismissed and initialize
     * restarts the location flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isAutoTimeEnabled(activityContext)) {
            showTimezoneDialog();
        } else if (timezoneDialog != null && timezoneDialog.isShowing()) {
            timezoneDialog.dismiss();
            initialize();
        }
    }

    /**
     * Outcome of the location-settings prompt: accepted restarts updates with the progress shown;
     * declined finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    showProgress();
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        }
    }

    /**
     * Stops fused updates while the activity is not visible. They resume only when
     * startLocationUpdates runs again, from initialize, the permission result or the settings
     * result.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * shutdown accepts no new lookups but lets one that is already queued run to completion.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        geocodeExecutor.shutdown();
    }
}
