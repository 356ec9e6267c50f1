/*
 * Drives a screen for starting and ending a day's attendance from the device's location. Fused
 * location updates set currentLocation, and each accepted reading is reverse-geocoded on a worker
 * thread into addressText. The start and end buttons compare that reading with the saved office or
 * home coordinates. Within tolerance, or after a typed reason, the user goes straight to
 * AttendanceScannerActivity; otherwise a confirmation posts the location to the track endpoint,
 * saves it as the new reference point, then opens the scanner. On creation the last server
 * attendance record is fetched into LocalePrefs, and that state drives which layout shows and
 * whether a previous-day pending dialog with an end-time picker appears.
 */
package com.melletix.k9.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.ApiConstants;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.TimeUtils;
import crypto.KeyGenerator2;
import app.net.HttpRequests;
import com.melletix.k9.utility.pojo.AttendanceHistoryPojo;
import com.melletix.k9.utility.pojo.AttendanceHomeAddressData;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.MarkLeavePojo;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate must finish first: it binds views, resolves account and builds the location objects.
 * Almost every other method reads account.getEmail() or the bound views without checking them.
 */
public class AttendanceActivityTemp extends K9Activity {

    /**
     * Created in onCreate. Updates go to locationCallback from the time the settings check passes
     * until onStop removes them.
     */
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    /**
     * Written only by the location callback, so it stays null until the first reading. Every
     * marking path checks it and shows the unable-to-fetch-location toast when it is null.
     */
    private Location currentLocation;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Found in Preferences by the uuid passed through the launch intent. Calls in this class use
     * it without a null check.
     */
    private Account2 account;
    /**
     * Despite its name, onCreate fills this with the account's email. LocalePrefs lookups made
     * with it and with account.getEmail() therefore use the same key.
     */
    private String accountUuid;
    /**
     * Checked before the error dialogs are shown, so a dialog is not built for a screen that is
     * already finishing.
     */
    private WeakReference<AttendanceActivityTemp> activityRef;

    /**
     * Found by hand in bindViews, not by ButterKnife. It is the layout shown while no start time
     * is stored.
     */
    LinearLayout setTimeLayout;

    /**
     * Layout shown by setCurrentVisibility once a start time is stored.
     */
    LinearLayout recordTimeLayout;

    /**
     * ButterKnife fills this and the other annotated views in onCreate. They are only valid after
     * ButterKnife.bind has run.
     */
    @BindView(R.id.tvStartingTime)
    TextView tvStartingTime;

    @BindView(R.id.tvStartingAt)
    TextView tvStartingAt;

    @BindView(R.id.tvCurrentAddress)
    TextView tvCurrentAddress;

    @BindView(R.id.tvCurrentDate)
    TextView tvCurrentDate;

    @BindView(R.id.btnRecordMyTiming)
    Button btnRecordMyTiming;

    @BindView(R.id.ivWish)
    ImageView ivWish;

    @BindView(R.id.tvWish)
    TextView tvWish;

    @BindView(R.id.tvAddressStart)
    TextView tvAddressStart;

    @BindView(R.id.tvAddressEnd)
    TextView tvAddressEnd;

    @BindView(R.id.tvEndingAt)
    TextView tvEndingAt;

    @BindView(R.id.tvEndingTime)
    TextView tvEndingTime;

    @BindView(R.id.llStartedView)
    LinearLayout llStartedView;

    @BindView(R.id.llEndingView)
    LinearLayout llEndingView;

    @BindView(R.id.llThankYou)
    LinearLayout llThankYou;

    @BindView(R.id.llSuccessNote)
    LinearLayout llSuccessNote;

    @BindView(R.id.llTiming)
    LinearLayout llTiming;

    @BindView(R.id.llParentStartedView)
    LinearLayout llParentStartedView;

    @BindView(R.id.llParentEndingView)
    LinearLayout llParentEndingView;

    @BindView(R.id.progress)
    RelativeLayout progress;

    @BindView(R.id.llMarkAttendance)
    LinearLayout llMarkAttendance;

    /**
     * Full-screen overlay shown while a server request or a hand-off to the scanner is in
     * progress. It is separate from progress, which covers only the wait for a location.
     */
    RelativeLayout apiProgressLayout;
    CardView cvTypeStart,cvTypeEnd;
    /**
     * End radios are checked from the stored start type and start radios from the stored end type.
     * Both pairings happen in restoreRadioSelection.
     */
    RadioButton rbtnOfficeEnd,rbtnHomeEnd,rbtnOfficeStart,rbtnHomeStart,rbtnHomeOtherStart,rbtnHomeOtherEnd;
    RadioGroup endTypeGroup;
    /**
     * endAddressView belongs to the pending-attendance dialog and is only assigned once that
     * dialog has been inflated.
     */
    TextView spentHoursView,endAddressView;
    Context context;
    private AppCompatImageView faceMarkImage;
    /**
     * Set true in applyAttendanceHistory when the server record's marked_by_face value is "0".
     * setCurrentVisibility then shows faceMarkImage.
     */
    private boolean markedByFace = false;
    Geocoder geocoder;
    List<Address> addressList;
    AlertDialog timezoneDialog;

    /**
     * Lookup keys passed to TimeUtils.formatNow to get the current time text, date text or
     * greeting text.
     */
    final String timeKey = "time", dateKey = "date", hourKey = "hour";
    private AttendanceHistoryPojo attendanceHistory;
    boolean initialized = false;
    /**
     * attendanceType is "1" for a start mark and "2" for an end mark. addressText holds the
     * geocoded address, or a fallback of the unable-to-fetch text plus a maps link with the
     * coordinates. A reason may be prefixed to it, separated by "###".
     */
    String attendanceType = "", addressText = "";
    /**
     * distanceTolerance is in meters and read from config at the end of onCreate.
     * permissionDeniedCount works as a one-shot flag so the offline toast in the location callback
     * shows once. timePickerShown stops a second picker from opening while one is up.
     */
    int distanceTolerance, permissionDeniedCount = 0, timePickerShown = 0;
    String amPmLabel;
    TimePickerDialog timePicker;
    /**
     * selectedHour is on a 12-hour clock for display only. selectedEndTime keeps the chosen end as
     * 24-hour "HH:mm", and stays empty until the picker returns.
     */
    int selectedHour, selectedMinute;
    String selectedEndTime = "";

    /**
     * Set when the stored or fetched record shows attendance already taken. Here it is only
     * logged.
     */
    private boolean alreadyMarked = false;

    /**
     * Passes the account uuid under the "account" extra. onCreate finishes with a toast when that
     * extra is missing or empty.
     */
    public static void start(Context context, Account2 account) {
        Intent intent = new Intent(context, AttendanceActivityTemp.class);
        intent.putExtra("account", account.getUuid());
        context.startActivity(intent);
    }

    /**
     * Reads the global automatic-time setting and defaults to 0 when it is unset, so a missing
     * value counts as disabled.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.AUTO_TIME,
                0
        ) == 1;
    }

    /**
     * Both retry buttons start the same location refresh. The mark and record buttons start the
     * start-of-day and end-of-day checks.
     */
    @OnClick({R.id.btnRetry, R.id.btnMarkMyAttendance, R.id.btnRecordMyTiming, R.id.btnRetryLocation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                refreshLocation();
                break;
            case R.id.btnMarkMyAttendance:
                b4();
                break;
            case R.id.btnRecordMyTiming:
                a4();
                break;
            case R.id.btnRetryLocation:
                refreshLocation();
                break;
        }
    }

    /**
     * Shown when the system will no longer show the permission prompt itself. OK opens the app's
     * settings page, and both buttons close this screen.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert").setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to mark your attendance")
                .setPositiveButton("Ok", this::onTimezoneOpenSettings)
                .setNegativeButton("Cancel", this::onPermissionCancel).show();
    }

    /**
     * Cancelling leaves no way to continue without location, so the activity closes.
     */
    private void onPermissionCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Opens the app's details page in system settings, then finishes. On return the user starts
     * this screen again, and onCreate rechecks permissions.
     */
    private void onTimezoneOpenSettings(DialogInterface dialog, int which) {
        openAppSettings();
        dialog.dismiss();
        finish();
    }

    /**
     * Shown after a denial that the system can still ask about again. OK asks again through
     * requestLocationPermissions, and Cancel closes the screen.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle("Alert").setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to mark your attendance")
                .setPositiveButton("Ok", this::onPermissionRationaleOk)
                .setNegativeButton("Cancel", this::onPermissionRationaleCancel).show();
    }

    private void onPermissionRationaleCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void onPermissionRationaleOk(DialogInterface dialog, int which) {
        requestLocationPermissions();
        dialog.dismiss();
    }

    /**
     * Points the settings screen at this package. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
     * settings page out of the back stack and the recent-apps list.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        this.startActivity(intent);
    }

    /**
     * Start-of-day check. With Office ("1") or Home ("2") selected, the saved reference point for
     * that type is compared with currentLocation. For example, with a tolerance of 100, a distance
     * of 42 marks at once and 150 opens the confirmation dialog. A missing or empty reference also
     * opens the dialog, and a null location only shows a toast. Any other selection ("4") asks for
     * a reason instead.
     */
    private void b4() {
        String attanceStartType = getStartAttendanceType();
        if (attanceStartType.equals("1")) {
            AttendanceOfficeAddressData data = LocalePrefs.getAttendanceOfficeData(context, this.accountUuid);
            if ((data != null)) {
                String lat = data.getLat();
                String lng = data.getLng();
                if ((!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))) {
                    if ((currentLocation != null)) {
                        Double currentLat = currentLocation.getLatitude();
                        Double currentLng = currentLocation.getLongitude();

                        // distanceMeters returns whole meters as a string, so this parse is safe
                        // as long as both saved coordinates parse as doubles.
                        int distance = Integer.parseInt(distanceMeters(currentLat, currentLng, lat, lng));
                        if (distance < distanceTolerance) {
                            markStartAttendance("");
                        } else {
                            showAddressApprovalDialog("1");
                        }
                    } else {
                        ToastHelper.show(this, getString(R.string.unable_to_fetch_location));
                    }
                } else {
                    showAddressApprovalDialog("1");
                }
            } else {
                showAddressApprovalDialog("1");
            }
        } else if (attanceStartType.equals("2")) {
            // Home branch, identical except for the reference data it reads. It still passes "1"
            // to the dialog because this is a start mark, and the dialog picks its label from the
            // radio group.
            AttendanceHomeAddressData data = LocalePrefs.getAttendanceHomeData(context, this.accountUuid);
            if ((data != null)) {
                String lat = data.getLat();
                String lng = data.getLng();
                if ((!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))) {
                    if ((currentLocation != null)) {
                        int distance = Integer.parseInt(distanceMeters(currentLocation.getLatitude(), currentLocation.getLongitude(), lat, lng));
                        if (distance < distanceTolerance) {
                            markStartAttendance("");
                        } else {
                            showAddressApprovalDialog("1");
                        }
                    } else {
                        ToastHelper.show(this, getString(R.string.unable_to_fetch_location));
                    }
                } else {
                    showAddressApprovalDialog("1");
                }
            } else {
                showAddressApprovalDialog("1");
            }
        } else {
            // No saved reference exists for the out-of-office choice, so a typed reason replaces
            // the distance check.
            showMarkReasonDialog();
        }
    }

    /**
     * End-of-day check, which mirrors b4 but leads to recordMyTimings and passes "2" to the
     * dialog. It only runs while the button shows the record-my-timings text; with any other text,
     * the tap just closes the screen.
     */
    private void a4() {
        if ((btnRecordMyTiming.getText().toString().equals(getString(R.string.record_my_timings)))) {
            String attanceEndType = getEndAttendanceType();
            if (attanceEndType.equals("1")) {
                AttendanceOfficeAddressData data = LocalePrefs.getAttendanceOfficeData(context, this.accountUuid);
                if ((data != null)) {
                    String lat = data.getLat();
                    String lng = data.getLng();
                    if ((!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))) {
                        if ((currentLocation != null)) {
                            Double currentLat = currentLocation.getLatitude();
                            Double currentLng = currentLocation.getLongitude();

                            int distance = Integer.parseInt(distanceMeters(currentLat, currentLng, lat, lng));
                            if (distance < distanceTolerance) {
                                recordMyTimings("");
                            } else {
                                showAddressApprovalDialog("2");
                            }
                        } else {
                            ToastHelper.show(this, getString(R.string.unable_to_fetch_location));
                        }
                    } else {
                        showAddressApprovalDialog("2");
                    }
                } else {
                    showAddressApprovalDialog("2");
                }
            } else if (attanceEndType.equals("2")) {
                AttendanceHomeAddressData data = LocalePrefs.getAttendanceHomeData(context, this.accountUuid);
                if ((data != null)) {
                    String lat = data.getLat();
                    String lng = data.getLng();
                    if ((!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))) {
                        if ((currentLocation != null)) {
                            int distance = Integer.parseInt(distanceMeters(currentLocation.getLatitude(), currentLocation.getLongitude(), lat, lng));
                            if (distance < distanceTolerance) {
                                recordMyTimings("");
                            } else {
                                showAddressApprovalDialog("2");
                            }
                        } else {
                            ToastHelper.show(this, getString(R.string.unable_to_fetch_location));
                        }
                    } else {
                        showAddressApprovalDialog("2");
                    }
                } else {
                    showAddressApprovalDialog("2");
                }
            } else {
                showRecordReasonDialog();
            }
        } else {
            // The button has been relabelled, which ends the flow here.
            finish();
        }
    }

    /**
     * Network is checked before permission, so offline users get a toast and no permission prompt.
     * The progress view stays up until the location callback hides it.
     */
    private void refreshLocation() {
        if ((CommonUtils.isNetworkAvailable(context))) {
            if ((this.hasLocationPermission())) {
                showProgress();
                requestLocationUpdates();
            } else {
                this.requestLocationPermissions();
            }
        } else {
            ToastHelper.show(getApplicationContext(), getString(R.string.no_internet));
        }

    }

    /**
     * Both fine and coarse location must be granted; 0 is the platform's granted result.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Request code 24 is the code onRequestPermissionsResult waits for.
     */
    private void requestLocationPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 24);
    }

    /**
     * Reason prompt for ending out of office. A blank reason keeps the dialog open with a toast,
     * and Cancel just closes it without marking.
     */
    private void showRecordReasonDialog() {
        View view = LayoutInflater.from(AttendanceActivityTemp.this).inflate(R.layout.dialog_out_from_ofc_reason, null);
        AlertDialog dialog = new AlertDialog.Builder(AttendanceActivityTemp.this).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(view);
        EditText etReason = view.findViewById(R.id.etReason);

        view.findViewById(R.id.btnSubmit).setOnClickListener(view1 -> {

            if (!TextUtils.isEmpty(etReason.getText().toString())) {
                dialog.dismiss();

                recordMyTimings(etReason.getText().toString());
            } else {
                ToastHelper.show(context, getString(R.string.reason_blank));
            }
        });

        view.findViewById(R.id.btnCancel).setOnClickListener(view12 -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Builds the end-of-day address and hands off to the scanner. With a reason "Late" and a
     * resolved "Main St", addressText becomes "Late###Main St". With no resolved address it
     * becomes the unable-to-fetch text plus a maps link to the current coordinates, with the
     * reason prefix when one is given.
     */
    private void recordMyTimings(String reason) {
        FileLogger.getInstance().info("AttendanceActivityTemp", " -- onLocationChanged -- " + currentLocation + " -- attance_start_stop -- " + attendanceType);

        if (currentLocation != null) {
            // Keeps the address as it was before the reason prefix, so the offline branch can put
            // it back and a later retry does not stack a second prefix.
            String resolvedAddress = addressText;
            if ((TextUtils.isEmpty(addressText))) {
                if ((!TextUtils.isEmpty(reason))) {
                    addressText = reason + "###" + getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                } else {
                    addressText = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                }
            } else {
                if ((!TextUtils.isEmpty(reason))) {
                    addressText = reason + "###" + addressText;
                }
            }
            if ((CommonUtils.isNetworkAvailable(this))) {
                // Checked again here because the reason dialog can submit after the button text
                // has changed.
                if (btnRecordMyTiming.getText().toString().equals(getString(R.string.record_my_timings))) {
                    showProgressOverlay();
                    attendanceType = "2";

                    // Long addresses are cut to their first 499 characters, so a 620-character
                    // value leaves 499 and a 500-character value is kept whole.
                    if (addressText.length() > 500) {
                        addressText = addressText.substring(0, 499);
                    }
                    // End marks from this path pass an empty time string and false for both
                    // trailing flags. The activity then finishes so Back does not return here.
                    AttendanceScannerActivity.launch(context,account,currentLocation,attendanceType,addressText,"",getAttendanceTypeFor(attendanceType),false,false);
                    finish();
                    FileLogger.getInstance().info("AttendanceActivityTemp", "Click on Record my Timings");
                } else {
                    FileLogger.getInstance().info("AttendanceActivityTemp", "btnRecordMyTiming Result ->>  " + btnRecordMyTiming.getText().toString());
                }
            } else {
                hideApiProgress();
                // Undoes the reason prefix added above, so addressText again holds only the
                // geocoded or fallback text.
                addressText = resolvedAddress;
                ToastHelper.show(this, getString(R.string.no_internet));

            }
        } else {
            hideApiProgress();

            ToastHelper.show(this,getString(R.string.unable_to_fetch_location));
        }

    }

    /**
     * Start-of-day counterpart of recordMyTimings, with two differences. It tests the network
     * before composing the address, so an offline tap leaves addressText untouched. It also has no
     * button-text guard. It passes the same empty time string and false flags to the scanner.
     */
    private void markStartAttendance(String reason) {
        FileLogger.getInstance().info("AttendanceActivityTemp", " -- markMorningAttendance -- " + currentLocation + " -- attance_start_stop -- " + attendanceType);

        if (currentLocation != null) {
                if ((CommonUtils.isNetworkAvailable(this))) {
                    if ((TextUtils.isEmpty(addressText))) {
                        if (!TextUtils.isEmpty(reason)) {
                            addressText = reason + "###" + getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                        } else {
                            addressText = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                        }

                    } else {
                        if ((!TextUtils.isEmpty(reason))) {
                            addressText = reason + "###" + addressText;
                        }
                    }
                    showProgressOverlay();

                    attendanceType = "1";
                    if (addressText.length() > 500) {
                        addressText = addressText.substring(0, 499);
                    }
                    AttendanceScannerActivity.launch(context,account,currentLocation,attendanceType,addressText,"",getAttendanceTypeFor(attendanceType),false,false);
                    finish();

                } else {
                    hideApiProgress();
                    ToastHelper.show(this, getString(R.string.no_internet));
                }
        } else {
            hideApiProgress();
            ToastHelper.show(this,getString(R.string.unable_to_fetch_location));
        }
    }

    /**
     * Uses Location.distanceTo, which gives meters as a float, and truncates to an int, so 42.9 m
     * becomes "42". Empty destination strings return "0", which counts as inside any positive
     * tolerance. A non-numeric destination makes parseDouble throw to the caller.
     */
    private static String distanceMeters(double currentLatitude, double currentLongitude, String destinationLatitude, String destinationLongitude) {
        if (!TextUtils.isEmpty(destinationLatitude) && !TextUtils.isEmpty(destinationLongitude)) {
            double destinationLatitudeDouble = Double.parseDouble(destinationLatitude);
            double destinationLongitudeDouble = Double.parseDouble(destinationLongitude);
            Location currentLocation = new Location("");
            currentLocation.setLatitude(currentLatitude);
            currentLocation.setLongitude(currentLongitude);

            Location destLocation = new Location("");
            destLocation.setLatitude(destinationLatitudeDouble);
            destLocation.setLongitude(destinationLongitudeDouble);

            return ((int) currentLocation.distanceTo(destLocation)) + "";
        } else
            return "0";

    }

    /**
     * Asks the user to confirm that the current place is their office or home. Yes sends the
     * location through saveLocationToServer2, whose success response stores it as the new
     * reference point for that type. No just closes the dialog. The label comes from the radio
     * group, so anything other than Office reads as Home.
     */
    private void showAddressApprovalDialog(String addressType) {
        /**
         * addressType   1 == Start Attendance
         * addressType   2 == End Attendance
         */
            View view = LayoutInflater.from(AttendanceActivityTemp.this).inflate(R.layout.dialog_address_approval, null);
            AlertDialog dialog = new AlertDialog.Builder(AttendanceActivityTemp.this).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setView(view);
            TextView tvTypeText = view.findViewById(R.id.tvTypeText);
            TextView tvTypeAddress = view.findViewById(R.id.tvTypeAddress);
            tvTypeAddress.setText(addressText);
            String typeText = "Home";
            if (addressType.equals("1")) {
                if (getStartAttendanceType().equals("1")) {
                    typeText = "Office";
                    view.findViewById(R.id.ivType).setBackgroundResource(R.drawable.ic_office);
                } else {
                    typeText = "Home";
                    view.findViewById(R.id.ivType).setBackgroundResource(R.drawable.ic_home);

                }
            } else {
                if (getEndAttendanceType().equals("1")) {
                    typeText = "Office";
                    view.findViewById(R.id.ivType).setBackgroundResource(R.drawable.ic_office);

                } else {
                    typeText = "Home";
                    view.findViewById(R.id.ivType).setBackgroundResource(R.drawable.ic_home);

                }
            }

            String text = "Are You Sure!!\nThis is Your " + typeText + " Address ?";
            SpannableString str = new SpannableString(text);
            // Characters 0 to 15 are "Are You Sure!!" plus its newline, so only that first line is
            // drawn at double size.
            str.setSpan(new RelativeSizeSpan(2f), 0, 15, 0);
            tvTypeText.setText(str);

            view.findViewById(R.id.btnYes).setOnClickListener(view1 -> {
                dialog.dismiss();

                FileLogger.getInstance().info("AttendanceActivityTemp", "Click on Mark my attendance");

                if (addressType.equals("1")) {
                    showProgressOverlay();
                    attendanceType = "1";
                    saveLocationToServer2();

                } else {
                    // For an end mark the location is only sent while the button still shows the
                    // record text. Otherwise Yes just closes the dialog.
                    if (btnRecordMyTiming.getText().toString().equals(getString(R.string.record_my_timings))) {
                        showProgressOverlay();
                        attendanceType = "2";
                        saveLocationToServer2();
                        FileLogger.getInstance().info("AttendanceActivityTemp", "Click on Record my Timings");
                    }
                }


            });

            view.findViewById(R.id.btnNo).setOnClickListener(view12 -> dialog.dismiss());


            dialog.show();

    }

    /**
     * Posts the location and address to the track endpoint. On a true "status" in the response it
     * saves the coordinates as the office reference (flag "1") or the home reference (any other
     * flag), then opens the scanner and finishes. Failures hide the overlay and report by error
     * type. Any exception while building the request, for example a missing track detail, lands in
     * the catch below.
     */
    private void sendLocationToServer(Location loc, String attendanceType, String address) {

        try {

            String sFlag = "sohl";
            TrackDetail detail = LocalePrefs.getTrackDetail(this, accountUuid);
            JSONObject request = new JSONObject();
            String uid = detail.getUserId();

            JSONArray locations = new JSONArray();
            String latLng = loc.getLatitude() + "," + loc.getLongitude();
            locations.put(latLng);

            String attance_start_stop;

            // The flag sent is the radio choice on the matching side: the start group for type "1"
            // and the end group otherwise.
            attance_start_stop = attendanceType.equals("1") ? getStartAttendanceType() : getEndAttendanceType();

            request.put("sFlag", sFlag);
            request.put("uid", uid);
            request.put("flg", attance_start_stop);
            request.put("loc", locations);
            request.put("addressHO", address);
            String src = "mo";
            request.put("source", src);
            // The key seed joins sFlag, uid, the array's JSON text, the flag and the source in
            // this exact order. For one point this looks like sohl + uid + ["12.9,77.6"] + 1 + mo,
            // so changing any field or its order changes the key.
            String keySeed = sFlag + uid + locations + attance_start_stop + src;
            String k = KeyGenerator2.generateKey(keySeed);
            request.put("key", k);

            FileLogger.getInstance().debug("AttendanceActivityTemp", "saveLocationToServer(): request=" + request);

            // The default URL uses the account from the intent with a "/webapi/" separator. An
            // account found by email with a non-empty server URL replaces it, with "webapi/"
            // appended directly to that URL.
            String tmUrlString = null;
            if (account != null) {
                String prefix = account.getServerUrl() + "/webapi/";
                tmUrlString = prefix + "track/track.jsp";
            }
            String workingUrl = tmUrlString;
            Account2 accWorking = Preferences.getPreferences(this).getAccountByEmail(accountUuid);
            if (accWorking != null && !TextUtils.isEmpty(accWorking.getServerUrl())) {
                workingUrl = accWorking.getServerUrl() + "webapi/track/track.jsp";
            }

            HttpRequests.postJson(workingUrl, request, response -> {
                        FileLogger.getInstance().debug("AttendanceActivityTemp", "saveLocationToServer()-> onRespose :=" + response);

                        if (response != null && response.optBoolean("status")) {
                            // Only flag "1" is stored as office. Home ("2") and out-of-office
                            // ("4") coordinates are both stored as home data.
                            if (attance_start_stop.equals("1")) {
                                AttendanceOfficeAddressData data = new AttendanceOfficeAddressData();
                                data.setType(getString(R.string.office));
                                data.setType_flag(attance_start_stop);
                                data.setLat(loc.getLatitude() + "");
                                data.setLng(loc.getLongitude() + "");

                                LocalePrefs.setAttendanceOfficeData(context, data, accountUuid);
                            } else {
                                AttendanceHomeAddressData data = new AttendanceHomeAddressData();
                                data.setType(getString(R.string.Home));
                                data.setType_flag(attance_start_stop);
                                data.setLat(loc.getLatitude() + "");
                                data.setLng(loc.getLongitude() + "");

                                LocalePrefs.setAttendanceHomeData(context, data, accountUuid);
                            }
                            AttendanceScannerActivity.launch(context, account, loc, attendanceType, address, "", getAttendanceTypeFor(attendanceType), false, false);
                            finish();

                        } else {
                            hideApiProgress();
                            ToastHelper.show(context, getString(R.string.oops_something_went_wrong));
                        }

                    },
                    error -> {
                        hideApiProgress();
                        // Timeouts and missing connections get a dialog whose retry button only
                        // closes it. Other NetworkError cases get a toast, and any remaining error
                        // is only logged below.
                        if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
                            if (error instanceof NetworkError) {
                                ToastHelper.show(getApplicationContext(), getString(R.string.no_internet));
                            }
                        } else {
                            if (activityRef != null && !activityRef.get().isFinishing()) {
                                DialogHelper.createDialogWithButton(context, DialogHelper.alertType, getString(R.string.no_internet), getString(R.string.retry), (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                            }

                        }
                        FileLogger.getInstance().debug("AttendanceActivityTemp", "saveLocationToServer()-> onErrorResponse :=" + CommonUtils.getVolleyErrorMessage(error));
                    });

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().info("AttendanceActivityTemp", "From - saveLocationToServer - " + e.getMessage());
            hideApiProgress();
            ToastHelper.show(getApplicationContext(), getString(R.string.oops_something_went_wrong));
        }


    }

    /**
     * Common step after the confirmation dialog. It needs a location and a network, caps
     * addressText at 499 characters when longer than 500, and falls back to the unable-to-fetch
     * text plus a maps link when no address exists. Unlike the direct marking paths, no reason is
     * added here.
     */
    private void saveLocationToServer2() {
        FileLogger.getInstance().info("AttendanceActivityTemp", " -- onLocationChanged -- " + currentLocation + " -- attance_start_stop -- " + attendanceType);

        if (currentLocation != null) {
            if ((CommonUtils.isNetworkAvailable(this))) {
                if (!TextUtils.isEmpty(addressText)) {

                    if (addressText.length() > 500) {
                        addressText = addressText.substring(0, 499);
                    }
                } else {
                    addressText = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();

                }
                Log.d("AttendanceActivityTemp", "saveLocationToServer: location_address  " + addressText);
                sendLocationToServer(currentLocation, attendanceType, addressText);
            } else {
                hideApiProgress();
                ToastHelper.show(this, getString(R.string.no_internet));

            }
        } else {
            hideApiProgress();

            ToastHelper.show(this,getString(R.string.unable_to_fetch_location));
        }

    }

    /**
     * Controls the location-wait view, not the API overlay.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Picks the pending dialog's icons by time of day: 01:00 to 11:59 morning, 12:00 to 16:59
     * afternoon, 17:00 to 23:59 evening. The start icon compares the stored start time after
     * TimeUtils.normalizeTime. A start between 00:00 and 00:59 falls in no window, so the icon
     * keeps its layout default.
     */
    private void updateTimeOfDayIcons(ImageView ivStartView, ImageView ivEndView) {
        if(LocalePrefs.getAttendanceStartTime(this, account.getEmail())!=0){
            if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(1, 0))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(11, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                ivStartView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_morning));
            }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(12, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(16, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                ivStartView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_afternoon));
            }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(17, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(23, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                ivStartView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_evening));
            }
            // The end icon compares the unnormalized TimeUtils.getTimeMillis results against the
            // value returned for (-1, -1), using the same three windows.
            if(TimeUtils.getTimeMillis(1, 0)<= TimeUtils.getTimeMillis(-1, -1)&&TimeUtils.getTimeMillis(11, 59)>=TimeUtils.getTimeMillis(-1, -1)){
                ivEndView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_morning));
            }else if(TimeUtils.getTimeMillis(12, 00)<= TimeUtils.getTimeMillis(-1, -1)&&TimeUtils.getTimeMillis(16, 59)>=TimeUtils.getTimeMillis(-1, -1)){
                ivEndView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_afternoon));
            }else if(TimeUtils.getTimeMillis(17, 00)<= TimeUtils.getTimeMillis(-1, -1)&&TimeUtils.getTimeMillis(23, 59)>=TimeUtils.getTimeMillis(-1, -1)){
                ivEndView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_evening));
            }
        }
    }

    /**
     * Toolbar up navigation takes the same route as Back, which just finishes.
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

    /**
     * Sets up the screen in a fixed order. Views are bound before any of them are read, and
     * account is resolved before anything uses its email. The location request is built before the
     * settings request that wraps it. Location updates start at once when permission is held, and
     * the history fetch starts right after.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance);
        TimeUtils.init();
        setTitle(R.string.attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        context = this;
        activityRef = new WeakReference<>(this);
        bindViews();

        // This local variable holds the uuid and shadows the field, which is then set to the
        // account's email.
        String accountUuid = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(accountUuid)) {

            account = Preferences.getPreferences(this).getAccount(accountUuid);
            this.accountUuid = account.getEmail();

        } else {
            Toast.makeText(context, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The location callback and request must exist before any refresh, because refreshLocation
        // and onLocationSettingsOk pass these fields straight to the clients.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        if (!(this.hasLocationPermission())) {
            this.requestLocationPermissions();
        } else {
            FileLogger.getInstance().info("AttendanceActivityTemp", "fetch location");
            showProgress();
            requestLocationUpdates();
        }

        // Only reset here; none of the code shown reads it.
        initialized = false;
        updateGreetingIcon();
        tvCurrentDate.setText(TimeUtils.formatNow(dateKey));
        tvWish.setText(TimeUtils.formatNow(hourKey));
        // Clears the stored start and end times, then repopulates them asynchronously from the
        // server's last attendance record.
        fetchAttendanceHistory();

        // Read last, so it is still 0 until this line runs. It throws if the config value is not
        // an integer.
        distanceTolerance = Integer.parseInt(TimeUtils.getConfigValue("distance_tolerance"));
    }

    /**
     * Looks up by hand the views that lack ButterKnife bindings. It must run before
     * setCurrentVisibility or the dialogs touch these fields.
     */
    public void bindViews() {

        apiProgressLayout = findViewById(R.id.rlApiProgress);
        setTimeLayout = findViewById(R.id.viewAttendanceSetTime);
        cvTypeStart = findViewById(R.id.cvTypeStart);
        spentHoursView = findViewById(R.id.tvSpendHours);
        cvTypeEnd = findViewById(R.id.cvTypeEnd);
        endTypeGroup = findViewById(R.id.rgTypeEnd);
        rbtnOfficeEnd = findViewById(R.id.rbtnOfficeEnd);
        rbtnHomeEnd = findViewById(R.id.rbtnHomeEnd);
        rbtnOfficeStart = findViewById(R.id.rbtnOfficeStart);
        rbtnHomeStart = findViewById(R.id.rbtnHomeStart);
        rbtnHomeOtherStart = findViewById(R.id.rbtnHomeOtherStart);
        rbtnHomeOtherEnd = findViewById(R.id.rbtnHomeOtherEnd);
        recordTimeLayout = findViewById(R.id.viewAttendanceRecordTime);
        faceMarkImage = findViewById(R.id.ivMarkFaceMorning);

    }

    /**
     * Maps the checked end radio's label to a code: the office label gives "1", the home label
     * "2", and any other label "4".
     */
    public String getEndAttendanceType() {
        String text = ((RadioButton) findViewById(((RadioGroup) findViewById(R.id.rgTypeEnd)).getCheckedRadioButtonId())).getText().toString();
        return text.equals(getString(R.string.office)) ? "1" : text.equals(getString(R.string.Home)) ? "2" : "4";
    }

    /**
     * Same mapping as getEndAttendanceType, applied to the start radio group.
     */
    public String getStartAttendanceType() {
        String text = ((RadioButton) findViewById(((RadioGroup) findViewById(R.id.rgTypeStart)).getCheckedRadioButtonId())).getText().toString();
        return text.equals(getString(R.string.office)) ? "1" : text.equals(getString(R.string.Home)) ? "2" : "4";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_att_history, menu);
        return true;
    }

    /**
     * Home closes the screen, and the history item opens the history screen only once an account
     * is loaded. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_show_att_history) {
            if (account != null)
                AttendanceHistoryActivity.start(context, account);
        }

        return true;
    }

    /**
     * Wraps locationRequest so checkLocationSettings can test whether the device can meet it. It
     * must run after createLocationRequest.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(this.locationRequest);
        this.locationSettingsRequest = builder.build();
    }

    /**
     * Handles each location batch. Once a real address is known, moves under 20 m keep the old
     * location, so 12 m is ignored and 35 m replaces it and geocodes again. While addressText
     * still holds the maps-link fallback, every reading is taken. When offline, the toast shows
     * once and addressText is cleared.
     */
    private void createLocationCallback() {
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.d("AttendanceActivityTemp", "onLocationResult: " + locationResult);
                Location currentLocation2 = locationResult.getLastLocation();
                if (currentLocation != null) {
                    // Distance from the last accepted reading to the newest one, in whole meters,
                    // returned as a string.
                    String dist = distanceMeters(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation2.getLatitude() + "", currentLocation2.getLongitude() + "");
                    try {
                        // Ignore small moves once a real address has been resolved
                        if (!addressText.contains("https://maps.google.com/maps?") && !TextUtils.isEmpty(dist)) {
                            if (Integer.parseInt(dist) < 20) {
                                hideProgress();
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.d("AttendanceActivityTemp", "NumberFormatException: " + " : " + dist);
                    }
                }

                // Accepted readings replace the shared location used by all marking paths.
                currentLocation = locationResult.getLastLocation();
                hideProgress();

                if ((CommonUtils.isNetworkAvailable(context))) {
                    if (currentLocation != null) {
                        onLocationFound(currentLocation);
                        Log.d("AttendanceActivityTemp", "onLocationResult: " + currentLocation.toString());

                    }
                } else {
                    // One-shot guard: after the first offline reading it stays 1, so later
                    // readings skip this toast.
                    if (permissionDeniedCount == 0) {
                        ToastHelper.show(getApplicationContext(), getString(R.string.no_internet));
                        permissionDeniedCount = 1;
                        addressText = "";
                    }
                }
            }
        };
    }

    /**
     * Runs on a worker thread started by onLocationFound. Coordinates are rounded to six decimals,
     * so 12.34567891 becomes 12.345679, and the first address line of one Geocoder result is kept.
     * Any failure leaves the address empty. The result is posted to the main thread, which writes
     * addressText and the start views while no start time is stored, otherwise the end view.
     */
    private void resolveAddress(Location currentLocation) {
        String errorMessage = "";
        String resolvedAddress = "";
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            DecimalFormat decimalFormat = new DecimalFormat("###.######");

            String latString = decimalFormat.format(currentLocation.getLatitude());
            String lngString = decimalFormat.format(currentLocation.getLongitude());
            double lat = Double.parseDouble(latString);
            double lng = Double.parseDouble(lngString);
            List<Address> foundAddresses = geocoder.getFromLocation(lat, lng, 1);
            resolvedAddress = foundAddresses.get(0).getAddressLine(0);
            Log.d("AttendanceActivityTemp", "onLocationResult: " + resolvedAddress);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            errorMessage = getString(R.string.unable_to_get_address);
            resolvedAddress = "";
            Log.d("AttendanceActivityTemp", "getAddressFromLatlng: " + resolvedAddress);
        } catch (Exception e) {
            e.printStackTrace();
            if ((!CommonUtils.isNetworkAvailable(context))) {
                errorMessage = getString(R.string.no_internet);
            }
            resolvedAddress = "";
            Log.d("AttendanceActivityTemp", "getAddressFromLatlng: " + resolvedAddress);
        }
        final String finalErrorMessage = errorMessage;
        final String finalAddress = resolvedAddress;
        // Views and addressText are written on the main looper so the location callback and the
        // click handlers see them on the same thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            addressText = finalAddress;
            if (!TextUtils.isEmpty(finalErrorMessage))
                Toast.makeText(getApplicationContext(), finalErrorMessage, Toast.LENGTH_LONG).show();

            // A stored start time of 0 means the day has not started, so the address goes to the
            // start-of-day views.
            if (LocalePrefs.getAttendanceStartTime(this,account.getEmail()) == 0) {
                tvAddressStart.setText(addressText);
                tvCurrentAddress.setText(addressText);
            } else {
                tvAddressEnd.setText(addressText);
            }
        });

    }

    /**
     * Reuses an existing request. It asks for an update every 2 s and accepts them as often as
     * every 1 s.
     */
    private void createLocationRequest() {
        if (null == this.locationRequest) {
            this.locationRequest = new LocationRequest();
        }

        this.locationRequest.setInterval(2000L);
        this.locationRequest.setFastestInterval(1000L);
        this.locationRequest.setPriority(100);

    }

    /**
     * Runs the settings check first. Success starts updates through onLocationSettingsOk, and
     * failure goes to onLocationSettingsError, which may show the system resolution dialog.
     */
    private void requestLocationUpdates() {
        this.settingsClient.checkLocationSettings(this.locationSettingsRequest).addOnSuccessListener(this, this::onLocationSettingsOk).addOnFailureListener(this, this::onLocationSettingsError);
    }

    /**
     * Type "1" reads the start radio group; any other type reads the end group.
     */
    private String getAttendanceTypeFor(String type) {
        return type.equals("1") ? getStartAttendanceType() : getEndAttendanceType();
    }

    /**
     * Ends a previous day's attendance at a time picked in the pending dialog. The address is
     * built as in recordMyTimings, and computeTimeWithDate turns the picked "HH:mm" into a GMT
     * date-time string. The last scanner flag is true only on this path. With no location the
     * screen closes and shows a toast.
     */
    private void markLaterAttendance(String reason) {
        FileLogger.getInstance().info("AttendanceActivityTemp", " -- onLocationChanged -- " + currentLocation + " -- attance_start_stop -- " + attendanceType);
        if (currentLocation != null) {
            if ((TextUtils.isEmpty(addressText))) {
                if ((!TextUtils.isEmpty(reason))) {
                    addressText = reason + "###" + getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                } else {
                    addressText = getString(R.string.unable_to_fetch_location) + "\nhttps://maps.google.com/maps?daddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                }
            } else {
                if ((!TextUtils.isEmpty(reason))) {
                    addressText = reason + "###" + addressText;
                }
            }
            if ((CommonUtils.isNetworkAvailable(this))) {
                showProgressOverlay();
                attendanceType = "2";

                if (addressText.length() > 500) {
                    addressText = addressText.substring(0, 499);
                }
                // Uses the stored start time to choose the date. An end hour earlier than the
                // start hour moves it to the following day.
                String selectedTime = computeTimeWithDate(LocalePrefs.getAttendanceStartTime(this, account.getEmail()), selectedEndTime);


                AttendanceScannerActivity.launch(context,account,currentLocation,attendanceType,addressText,selectedTime,getAttendanceTypeFor(attendanceType),false,true);
                finish();
                FileLogger.getInstance().info("AttendanceActivityTemp", "Click on Record my Timings");
            } else {
                hideApiProgress();
                ToastHelper.show(this, getString(R.string.no_internet));

            }
        } else {
            hideApiProgress();
            finish();
            ToastHelper.show(this,getString(R.string.unable_to_fetch_location1));
        }
    }

    /**
     * The listener is bound to this activity, so Looper.myLooper() here is the main looper and the
     * location callback runs on the main thread.
     */
    private void onLocationSettingsOk(LocationSettingsResponse locationSettingsResponse) {
        Log.i("AttendanceActivityTemp", "All location settings are satisfied.");
        this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
    }

    /**
     * Only a ResolvableApiException can show the system dialog. Its outcome comes back in
     * onActivityResult under request code 1515. The other handled case, and any unlisted status,
     * are only logged.
     */
    private void onLocationSettingsError(Exception e) {
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case 8502:
                Log.e("AttendanceActivityTemp", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                break;
            case 6:
                Log.i("AttendanceActivityTemp", "Location settings are not satisfied. Attempting to upgrade location settings ");

                try {
                    ResolvableApiException rae = (ResolvableApiException) e;
                    rae.startResolutionForResult(this, 1515);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("AttendanceActivityTemp", "PendingIntent unable to execute request.");
                }
        }
    }

    /**
     * Each accepted reading gets its own single-thread executor. shutdown lets the queued geocode
     * finish and then lets the thread end, so executors do not pile up.
     */
    private void onLocationFound(Location currentLocation) {
        hideProgress();
        ExecutorService lookupExecutor = Executors.newSingleThreadExecutor();
        lookupExecutor.execute(() -> {
            resolveAddress(currentLocation);
        });
        lookupExecutor.shutdown();
    }

    /**
     * Restores radio choices from stored types. A stored start type checks the matching end radio;
     * with none stored, the stored end type checks the matching start radio, and "1", "2" and
     * anything else map to Office, Home and Other. It then resets an outdated start date-time,
     * attaches the end-label listener and redraws.
     */
    public void restoreRadioSelection() {
        String type = LocalePrefs.getAttendanceStartAddressType(context, account.getEmail());

        if (!(TextUtils.isEmpty(type))) {
            if (type.equals("1")) {
                rbtnOfficeEnd.setChecked(true);
            } else if (type.equals("2")) {
                rbtnHomeEnd.setChecked(true);
            } else {
                rbtnHomeOtherEnd.setChecked(true);
            }
        } else {
            String type2 = LocalePrefs.getAttendanceEndAddressType(context, this.accountUuid);
            if ((!TextUtils.isEmpty(type2))) {

                if (type2.equals("1")) {
                    rbtnOfficeStart.setChecked(true);
                } else if (type2.equals("2")) {
                    rbtnHomeStart.setChecked(true);
                } else {
                    rbtnHomeOtherStart.setChecked(true);
                }
            }

        }
        // A stored start date-time of 0 or less, or one earlier than the
        // TimeUtils.getTimeMillis(-1, -1) value, is reset to 0.
        if(LocalePrefs.getAttendanceStartDateTime(this)<=0||LocalePrefs.getAttendanceStartDateTime(this)<TimeUtils.getTimeMillis(-1,-1)){
            LocalePrefs.setAttendanceStartDateTime(this,0);
        }
        endTypeGroup.setOnCheckedChangeListener(this::onEndTypeChanged);
        setCurrentVisibility();

    }

    /**
     * Changes only the end label to match the chosen end type. The stored types are left alone.
     */
    private void onEndTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtnHomeEnd) {
            tvEndingAt.setText("Ending from Home at :");
        } else if (checkedId == R.id.rbtnOfficeEnd) {
            tvEndingAt.setText("Ending from Office at :");
        } else if (checkedId == R.id.rbtnHomeOtherEnd) {
            tvEndingAt.setText("Ending from Out of office at :");
        }
    }

    /**
     * Reason prompt for starting out of office; it behaves like showRecordReasonDialog but leads
     * to markStartAttendance.
     */
    private void showMarkReasonDialog() {
        View view = LayoutInflater.from(AttendanceActivityTemp.this).inflate(R.layout.dialog_out_from_ofc_reason, null);
        AlertDialog dialog = new AlertDialog.Builder(AttendanceActivityTemp.this).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(view);
        EditText etReason = view.findViewById(R.id.etReason);

        view.findViewById(R.id.btnSubmit).setOnClickListener(view1 -> {

            if (!TextUtils.isEmpty(etReason.getText().toString())) {
                dialog.dismiss();

                markStartAttendance(etReason.getText().toString());
            } else {
                ToastHelper.show(context, getString(R.string.reason_blank));
            }
        });

        view.findViewById(R.id.btnCancel).setOnClickListener(view12 -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Zeroes the stored start and end times and the start address type for this account, which
     * makes setCurrentVisibility show the start layout again.
     */
    public void clearAttendanceState() {
        LocalePrefs.setAttendanceStartTime(this, 0, account.getEmail());
        LocalePrefs.setAttendanceEndTime(this, 0, account.getEmail());
        LocalePrefs.setAttendanceStartAddressType(this, this.accountUuid, "");
    }

    /**
     * Decides what to do with stored state. Leave ("5") from an earlier day is cleared. A start
     * from the previous day with no end opens the pending dialog, but only when automatic time is
     * on. Any day with a recorded end is cleared so a new day can begin. An unended start from
     * today is kept.
     */
    public void resetCompletedUi() {
        if(LocalePrefs.getAttendanceStartTime(this, account.getEmail())!=0){
            alreadyMarked = true;
            if(!TimeUtils.isToday(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                if(account!=null&&LocalePrefs.getAttendanceStartAddressType(this,account.getEmail()).equals("5"))
                    clearAttendanceState();
                else if(TimeUtils.isPreviousDay(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&LocalePrefs.getAttendanceEndTime(this, account.getEmail())==0){
                    if(isAutoTimeEnabled(context))
                        showPendingAttendanceDialog();
                }else if(LocalePrefs.getAttendanceEndTime(this, account.getEmail())!=0)
                    clearAttendanceState();
            }else if(LocalePrefs.getAttendanceEndTime(this, account.getEmail())!=0)
                clearAttendanceState();
        }
        Log.d("AttendanceActivityTemp", "resetCompletetUI : isAlreadyMarkedAttendance "+ alreadyMarked);
    }

    /**
     * Non-cancelable dialog for ending yesterday's attendance. It shows the stored start time and
     * address and lets the user pick an end time and refresh the location. Mark-later confirms
     * through onMarkLaterConfirm, and Cancel closes the whole screen. The spent-hours line is
     * hidden while it is up.
     */
    private void showPendingAttendanceDialog() {
        spentHoursView.setVisibility(View.GONE);

        View view = LayoutInflater.from(AttendanceActivityTemp.this).inflate(R.layout.dialog_pending_attendance, null);
        AlertDialog dialog = new AlertDialog.Builder(AttendanceActivityTemp.this).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setView(view);
        dialog.setCancelable(false);
        TextView tvLastAttendanceDate = view.findViewById(R.id.tvLastAttendanceDate);
        TextView tvStartedTime = view.findViewById(R.id.tvStartedTime);
        TextView tvStartedAddress = view.findViewById(R.id.tvStartedAddress);
        TextView tvEndedTime = view.findViewById(R.id.tvEndedTime);
        TextView btnEndTime = view.findViewById(R.id.btnEndTime);
        endAddressView = view.findViewById(R.id.tvEndAddress);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnMarkLater = view.findViewById(R.id.btnMarkPendingAttendance);
        ImageButton btnRetryLocation = view.findViewById(R.id.btnRetryLocation);
        ImageView ivStartView = view.findViewById(R.id.ivStartView);
        ImageView ivEndView = view.findViewById(R.id.ivEndView);
        updateTimeOfDayIcons(ivStartView,ivEndView);

        String address = LocalePrefs.getAttendanceStartAddress(context);
        // Stored addresses may be prefixed with a reason separated by "###"
        if((address.contains("###"))){
            // Keeps the text after the first "###", so "Late###Main St" shows as "Main St".
            address = address.split("###")[1];

        }
        tvStartedTime.setText(TimeUtils.formatTime(LocalePrefs.getAttendanceStartTime(this,account.getEmail())));
        tvStartedAddress.setText(address);
        String lastAttendance = getString(R.string.end_your_last_attendance) + " ";
        String dateString = TimeUtils.formatDate(LocalePrefs.getAttendanceStartTime(this, account.getEmail()));
        SpannableString str = new SpannableString(lastAttendance + dateString);
        // Colors characters 37 through 46 of the combined message. The range is fixed whatever the
        // resource text's length.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 37, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLastAttendanceDate.setText(str);

        btnMarkLater.setOnClickListener(view2 -> onMarkLaterConfirm(dialog,view2));

        btnRetryLocation.setOnClickListener(view1 -> onRetryLocationClick(btnRetryLocation,view1));

        btnCancel.setOnClickListener(view1 -> onPendingCancel(dialog,view1));
        btnEndTime.setOnClickListener(view1 -> onEndTimeClick(btnMarkLater,tvEndedTime,view1));
        dialog.show();
    }

    private void onEndTimeClick(Button btnMarkLater,TextView tvEndedTime,View view1) {
        showTimePicker(btnMarkLater,tvEndedTime);
    }



    /**
     * Spins the retry icon and starts a refresh. The dialog's end address shows addressText as it
     * is at the tap; resolveAddress later updates addressText and the start or end views, not this
     * dialog field.
     */
    private void onRetryLocationClick(ImageButton btnRetryLocation,View view1) {
        btnRetryLocation.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise));
        refreshLocation();
        endAddressView.setText(addressText);
    }

    private void onPendingCancel(AlertDialog dialog,View view) {

        dialog.dismiss();
        finish();
    }

    /**
     * Checks in order: an end time must be chosen, it must pass isEndTimeBeforeStart, and the
     * network must be up. Only then does the dialog close and markLaterAttendance run with the
     * mark-later reason.
     */
    private void onMarkLaterConfirm(AlertDialog dialog,View view) {
        if(TextUtils.isEmpty(selectedEndTime)){
            ToastHelper.show(context, getString(R.string.select_end_time));
        }else if(isEndTimeBeforeStart()){
            ToastHelper.show(context, "End time must be greater than start time.");
        }else if(CommonUtils.isNetworkAvailable(this)) {
            dialog.dismiss();
            markLaterAttendance(getString(R.string.attendance_mark_later));

        }else {
            ToastHelper.show(this, getString(R.string.no_internet));
        }
    }

    /**
     * Opens a 24-hour picker that starts eight hours after the stored start time: a 09:30 start
     * suggests 17:30, and 20:00 suggests 04:00. timePickerShown stops a second picker while one is
     * open, and the dismiss listener clears it.
     */
    private void showTimePicker(Button btnMarkLater,TextView tvEndedTime) {
        // Default to eight hours after the start time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(LocalePrefs.getAttendanceStartTime(this, account.getEmail()));
        calendar.add(Calendar.HOUR_OF_DAY, 8);

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker = new TimePickerDialog(
                context,
                AlertDialog.THEME_HOLO_LIGHT,
                (view12, hrs, min) -> onTimeSet(tvEndedTime,btnMarkLater,view12,hrs,min),
                hourOfDay, minute, true
        );

        timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d("AttendanceActivityTemp", "onDismiss: " + timePickerShown);
                timePickerShown = 0;
                Log.d("AttendanceActivityTemp", "onDismiss: " + timePickerShown);
            }
        });

        timePicker.setTitle("Select Time");

        if (timePickerShown == 0) {
            timePicker.show();
            timePickerShown = 1;
        }

    }

    /**
     * Fades from fully visible to invisible over 300 ms. Two reversed repeats give out, in, out,
     * for 900 ms in all.
     */
    public Animation createBlinkAnimation() {
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.0f);
        blink.setDuration(300); // Speed (ms)
        blink.setInterpolator(new LinearInterpolator());
        blink.setRepeatCount(2);
        blink.setRepeatMode(Animation.REVERSE);
        return blink;
    }


    /**
     * Stores the choice two ways. Picking 13:05 displays "01:05 PM" and sets selectedEndTime to
     * "13:05"; picking 00:05 displays "12:05 AM" and sets "00:05". It also enables and tints the
     * mark-later button, which stays inert until a time has been picked.
     */
    private void onTimeSet(TextView tvEndedTime,Button btnMarkLater, TimePicker view1, int hours, int min) {
        selectedHour = hours % 12;
        selectedMinute = min;
        amPmLabel = hours >= 12 ? "PM" : "AM";
        String selectedTime = String.format("%02d:%02d %s", selectedHour == 0 ? 12 : selectedHour, selectedMinute, amPmLabel);
        int h24 = hours; // hourOfDay is already in 24h
        selectedEndTime = String.format("%02d:%02d", h24, selectedMinute);
        tvEndedTime.startAnimation(createBlinkAnimation());
        tvEndedTime.setText(selectedTime);
        btnMarkLater.setEnabled(true);
        ViewCompat.setBackgroundTintList(btnMarkLater, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
    }


    /**
     * Dates the picked end time against the start. Only the start hour is compared: with a start
     * at 21:10 and "02:15", the end falls the next day, while a start at 09:40 and "09:10" keeps
     * the same day. The result is "yyyy-MM-dd HH:mm:00" in the device zone, converted to GMT by
     * CommonUtils.reformatDate. A parse failure returns "".
     */
    public String computeTimeWithDate(long startTime, String hhmm) {
        String finalDateTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            Date startDate = new Date();
            startDate.setTime(startTime);
            String startTimeStr = sdf.format(startDate);
            // Formatting to "HH:mm" and parsing back drops the date and keeps only the wall-clock
            // hour and minute in the device zone.
            startDate = sdf.parse(startTimeStr); // parse normalized
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            int startHour = startCal.get(Calendar.HOUR_OF_DAY);

            // hhmm input: "13:45"
            String[] tokens = hhmm.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);

            int selectedHour = Integer.parseInt(tokens[0]);

            // If selectedHour < startHour, assume it belongs to next day
            int diff = selectedHour - startHour;
            // An equal hour counts as the same day.
            if (diff < 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            long millis = calendar.getTimeInMillis();


            String date = new SimpleDateFormat("yyyy-MM-dd").format(millis);
            String time = hhmm + ":00";
            String dateTime = date + " " + time;

            // The date and time are built in the device zone, then passed to
            // CommonUtils.reformatDate with the device zone as source and GMT as target.
            String serverTz = "GMT";
            String localTz  = Calendar.getInstance().getTimeZone().getID();

            finalDateTime = CommonUtils.reformatDate(
                    dateTime,
                    "yyyy-MM-dd HH:mm:ss",
                    localTz,
                    serverTz
            );

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalDateTime;
    }


    /**
     * Applies only when the start hour is before 16, which compareCal always reports. In that case
     * both times are parsed onto the same base day and true means the end is not after the start:
     * start 09:30 with "09:30" or "08:00" gives true. Starts at 16:00 or later always give false,
     * so an end such as "02:00" is allowed and dated the next day by computeTimeWithDate.
     */
    public boolean isEndTimeBeforeStart() {
        try {
            // Normalize START time (HH:mm only)
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            long startTime = LocalePrefs.getAttendanceStartTime(this, account.getEmail());

            Calendar compareCal = Calendar.getInstance();
            compareCal.set(Calendar.HOUR_OF_DAY, 16);
            compareCal.set(Calendar.MINUTE, 0);
            Date startDate = new Date();
            startDate.setTime(startTime);
            String startTimeStr = sdf.format(startDate);
            startDate = sdf.parse(startTimeStr); // parse normalized

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            int startHour = startCal.get(Calendar.HOUR_OF_DAY);

            if(compareCal.get(Calendar.HOUR_OF_DAY)>startHour) {
                Date endDate = sdf.parse(selectedEndTime); // parse normalized

                 if (!startDate.before(endDate))
                    return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Parses the last-attendance response with Gson, then moves the UI work to the main looper.
     */
    private void onHistoryResponse(JSONObject jsonObject) {
        attendanceHistory = new Gson().fromJson(jsonObject.toString(), AttendanceHistoryPojo.class);
        postHistoryUpdate();
    }

    private void postHistoryUpdate() {
        new Handler(Looper.getMainLooper()).post(() -> {
            applyAttendanceHistory();
        });
    }

    private void showProgressOverlay() {
        apiProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the server's last record. Leave ("5") captured today stores a leave marker, and a
     * start or end record captured today sets alreadyMarked. Only a start record ("1") writes the
     * start time, address and type back into LocalePrefs and redraws through
     * restoreRadioSelection. Other records leave the zeros written by fetchAttendanceHistory.
     */
    private void applyAttendanceHistory() {
        if (attendanceHistory != null) {
            if (attendanceHistory.getStatus()) {
                try {
                    if (this.attendanceHistory != null) {
                        if (!(TextUtils.isEmpty(this.attendanceHistory.getAddressType())) && this.attendanceHistory.getAddressType().equals("5")) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // Server capture times are read as GMT, and isToday then judges the
                            // instant they give.
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(formatter.parse(this.attendanceHistory.getLocationCaptureDt()));

                            if (TimeUtils.isToday(calendar.getTimeInMillis())) {
                                MarkLeavePojo pojo = new MarkLeavePojo();
                                pojo.setOnLeave(true);
                                pojo.setDate(calendar.getTimeInMillis());

                                LocalePrefs.setMarkLeave(context,pojo,this.accountUuid);
                            }
                        }
                        if (!(TextUtils.isEmpty(this.attendanceHistory.getAttanceStartStopType())) && (this.attendanceHistory.getAttanceStartStopType().equals("1") || this.attendanceHistory.getAttanceStartStopType().equals("2"))) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(formatter.parse(this.attendanceHistory.getLocationCaptureDt()));

                            if (TimeUtils.isToday(calendar.getTimeInMillis())) {
                                alreadyMarked = true;
                            }
                        }
                        Log.d("AttendanceActivityTemp", "getAlreadyMarkedAttendenceResponse : isAlreadyMarkedAttendance "+alreadyMarked);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(this.attendanceHistory.getAttanceStartStopType()) && this.attendanceHistory.getAttanceStartStopType().equals("1")) {

                    try {
                        SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        originalDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(originalDateFormat.parse(this.attendanceHistory.getLocationCaptureDt()));

                        String address = this.attendanceHistory.getAddress().trim();
                        LocalePrefs.setAttendanceStartTime(this, calendar.getTimeInMillis(), account.getEmail());
                        LocalePrefs.setAttendanceStartAddress(this, address);

                        LocalePrefs.setAttendanceStartAddressType(this, this.accountUuid, this.attendanceHistory.getAddressType());

                        // Must come after the start time is stored, since showSpentHours returns
                        // early while it is 0.
                        showSpentHours();

                        if (!TextUtils.isEmpty(this.attendanceHistory.getMarked_by_face()) && this.attendanceHistory.getMarked_by_face().equals("0")) {
                            markedByFace = true;
                        }

                        restoreRadioSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogger.getInstance().info("AttendanceActivityTemp", " initialUIWhenNoAttendenceMarked - 4");
                        hideOverlay();
                    }
                }
            }
            hideApiProgress();
        }
    }

    /**
     * Shows time since the stored start. For example, 90 061 000 ms is 90 061 s, giving d = 1, h =
     * 25 − 24 = 1 and m = 1 501 − 1 500 = 1, so the text is "1 Day 1 Hours 1 Minutes". The seconds
     * are computed but not displayed, and a difference under 60 000 ms shows "Less than 1
     * Minutes".
     */
    public void showSpentHours() {
        try {
            if (LocalePrefs.getAttendanceStartTime(this, account.getEmail()) == 0) {
                return;
            }
            long diff = new Date().getTime() - LocalePrefs.getAttendanceStartTime(this, account.getEmail());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);


            int d = (int) TimeUnit.SECONDS.toDays(seconds);
            long h = TimeUnit.SECONDS.toHours(seconds) - (d * 24L);
            long m = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60L);
            long s = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60L);

            String secondsText = "";
            if (s > 0)
                secondsText = s + " Seconds";

            String minutesText = m > 0 ? m + " Minutes " : "";

            String hoursText = h > 0 ? h + " Hours " : "";

            String daysText = "";
            if (d == 1)
                daysText = d + " Day ";
            else if (d > 1)
                daysText = d + " Days ";


            Log.e("AttendanceActivityTemp", "showSpentHours: " + s);

            String time;
            if (diff < 60000) {
                time = "Total Spent Time : " + "Less than 1 Minutes";
            } else {
                time = "Total Spent Time : " + daysText + hoursText + minutesText;
            }

            spentHoursView.setText(time);
            spentHoursView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole screen from LocalePrefs. resetCompletedUi runs first and may clear the
     * stored start time, in which case nothing here changes. With a start stored it shows the
     * record layout with the start time, address, type label and time-of-day colors. The ending
     * section appears for every type except leave ("5").
     */
    public void setCurrentVisibility() {
        resetCompletedUi();
        if(LocalePrefs.getAttendanceStartTime(this, account.getEmail())!=0){
            recordTimeLayout.setVisibility(View.VISIBLE);
            setTimeLayout.setVisibility(View.GONE);
            llParentStartedView.setVisibility(View.VISIBLE);

            tvStartingTime.setText(TimeUtils.formatTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail())));

            String address = LocalePrefs.getAttendanceStartAddress(this);
            if((address.contains("###"))){
                address = address.split("###")[1];

            }
            tvAddressStart.setText(address);
            if (!TextUtils.isEmpty(LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid)) && LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("1")) {
                tvStartingAt.setText("Started from Office at :");
            } else if (!TextUtils.isEmpty(LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid)) && LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("2")) {
                tvStartingAt.setText("Started from Home at :");
            } else if (!TextUtils.isEmpty(LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid)) && LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("5")){
                tvStartingAt.setText("You are on leave :");
            }else {
                tvStartingAt.setText("Started from Out of office at :");
            }

            tvStartingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
            tvStartingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
            // Same three windows as updateTimeOfDayIcons, here choosing the start card's
            // background and text colors. Evening uses the night text color.
            if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(1, 0))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(11, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                llStartedView.setBackground(ContextCompat.getDrawable(context, R.drawable.morning_bg));
                tvStartingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                tvStartingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
            }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(12, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(16, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                llStartedView.setBackground(ContextCompat.getDrawable(context, R.drawable.afternoon_bg));
                tvStartingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                tvStartingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
            }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(17, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(23, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                llStartedView.setBackground(ContextCompat.getDrawable(context, R.drawable.evening_bg));
                tvStartingAt.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
                tvStartingTime.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
            }

            if (markedByFace) {
                faceMarkImage.setVisibility(View.VISIBLE);
            } else {
                faceMarkImage.setVisibility(View.GONE);
            }

            if((!TextUtils.isEmpty(LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid))&& !LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("5"))){
                llParentEndingView.setVisibility(View.VISIBLE);
                // A stored end time means the day is finished, so the end details are shown and
                // the end-type picker and timing controls are hidden.
                if(LocalePrefs.getAttendanceEndTime(this, account.getEmail())!=0){

                    tvEndingTime.setText(TimeUtils.formatTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail())));

                    address = LocalePrefs.getAttendanceEndAddress(this);
                    if((address.contains("###"))){
                        address = address.split("###")[1];

                    }
                    tvAddressEnd.setText(address);
                    llTiming.setVisibility(View.GONE);
                    cvTypeEnd.setVisibility(View.GONE);
                    if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(1, 0))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(11, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))){
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.morning_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                    }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(12, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(16, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))){
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.afternoon_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                    }else if(TimeUtils.normalizeTime(TimeUtils.getTimeMillis(17, 00))<= TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))&&TimeUtils.normalizeTime(TimeUtils.getTimeMillis(23, 59))>=TimeUtils.normalizeTime(LocalePrefs.getAttendanceEndTime(this, account.getEmail()))){
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.evening_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
                    }
                    if (LocalePrefs.getAttendanceEndAddressType(context,this.accountUuid).equals("1")) {
                        tvEndingAt.setText("Ended from Office at :");
                    } else if (LocalePrefs.getAttendanceEndAddressType(context,this.accountUuid).equals("2")) {
                        tvEndingAt.setText("Ended from Home at :");
                    } else {
                        // For an out-of-office end, the same reset rules as resetCompletedUi run
                        // again before the label is set.
                        alreadyMarked = true;
                        if(!TimeUtils.isToday(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))){
                            if(account!=null&&LocalePrefs.getAttendanceStartAddressType(this,account.getEmail()).equals("5"))
                                clearAttendanceState();
                            else if(TimeUtils.isPreviousDay(LocalePrefs.getAttendanceStartTime(this, account.getEmail()))&&LocalePrefs.getAttendanceEndTime(this, account.getEmail())==0){
                                if(isAutoTimeEnabled(context))
                                    showPendingAttendanceDialog();
                            }else if(LocalePrefs.getAttendanceEndTime(this, account.getEmail())!=0)
                                clearAttendanceState();
                        }else if(LocalePrefs.getAttendanceEndTime(this, account.getEmail())!=0)
                            clearAttendanceState();
                        tvEndingAt.setText("Ended from Out of office at :");
                    }
                }else {
                    // No end yet. The end row shows the current time and the end-type selection
                    // stays visible so the user can record it.
                    tvEndingTime.setText(TimeUtils.formatNow(timeKey));
                    llTiming.setVisibility(View.VISIBLE);
                    cvTypeEnd.setVisibility(View.VISIBLE);
                    if (TimeUtils.getTimeMillis(1, 0) <= TimeUtils.getTimeMillis(-1, -1) && TimeUtils.getTimeMillis(11, 59) >= TimeUtils.getTimeMillis(-1, -1)) {
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.morning_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                    } else if (TimeUtils.getTimeMillis(12, 00) <= TimeUtils.getTimeMillis(-1, -1) && TimeUtils.getTimeMillis(16, 59) >= TimeUtils.getTimeMillis(-1, -1)) {
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.afternoon_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_morning_time_text));
                    } else if (TimeUtils.getTimeMillis(17, 00) <= TimeUtils.getTimeMillis(-1, -1) && TimeUtils.getTimeMillis(23, 59) >= TimeUtils.getTimeMillis(-1, -1)) {
                        llEndingView.setBackground(ContextCompat.getDrawable(context, R.drawable.evening_bg));
                        tvEndingAt.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
                        tvEndingTime.setTextColor(getResources().getColor(R.color.attandance_night_time_text));
                    }
                    // Before the day ends, the end label follows the stored start type, not the
                    // end radio group.
                    if (LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("1")) {
                        tvEndingAt.setText("Ending from Office at :");
                    } else if (LocalePrefs.getAttendanceStartAddressType(context,this.accountUuid).equals("2")) {
                        tvEndingAt.setText("Ending from Home at :");
                    } else {
                        tvEndingAt.setText("Ending from Out of office at :");
                    }
                }



            }
        }


    }

    /**
     * Matches the greeting text from TimeUtils.formatNow. Night reuses the evening icon, and any
     * other text leaves the image unchanged.
     */
    public void updateGreetingIcon() {
        if (TimeUtils.formatNow(hourKey).equalsIgnoreCase("Good Morning"))
            ivWish.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.morning_icon));
        else if (TimeUtils.formatNow(hourKey).equalsIgnoreCase("Good Afternoon"))
            ivWish.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.afternoon_icon));
        else if (TimeUtils.formatNow(hourKey).equalsIgnoreCase("Good Evening"))
            ivWish.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.evening_icon));
        else if (TimeUtils.formatNow(hourKey).equalsIgnoreCase("Good Night"))
            ivWish.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.evening_icon));

    }



    private void hideApiProgress() {
        apiProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Used by the history error path; it only hides the API overlay.
     */
    private void hideOverlay() {
        hideApiProgress();
    }

    /**
     * Zeroes the stored start and end times first, so stale local state is never drawn while the
     * request is pending. It then posts the last-attendance query, signed with a key made from the
     * flag, email and source in that order. Success goes to onHistoryResponse and failure to
     * onHistoryError.
     */
    private void fetchAttendanceHistory() {

        LocalePrefs.setAttendanceStartTime(this, 0, account.getEmail());
        LocalePrefs.setAttendanceEndTime(this, 0, account.getEmail());

        showProgressOverlay();
        try {

            String eid = account.getEmail();
            String flag = "userlastattendance";
            String seed = flag + eid + "mo";
            String source = "mo";
            String key = KeyGenerator2.generateKey(seed);

            JSONObject input = new JSONObject();

            input.put("flag", flag);
            input.put("eid", eid);
            input.put("source", source);
            input.put("key", key);

            HttpRequests.postJson(account.getServerUrl() + ApiConstants.POST_API,
                    input, response -> onHistoryResponse(response), error -> onHistoryError(error));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().info("AttendanceActivityTemp", " initialUIWhenNoAttendenceMarked - 3");
            hideApiProgress();
            // A failure to build the request gets a dialog whose OK button closes the screen.
            if (activityRef != null && !activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(context, DialogHelper.alertType, getString(R.string.oops_something_went_wrong), getString(R.string.ok), (dialog, which) -> {
                    onErrorDismiss(dialog,which);
                }).show();
            }
        }
    }

    private void onErrorDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Network failures get a retry dialog that dismisses and calls fetchAttendanceHistory again,
     * which zeroes the stored times once more before re-requesting.
     */
    private void onHistoryError(VolleyError error) {
        FileLogger.getInstance().info("AttendanceActivityTemp", " -- VolleyError getAttendenceHistoryFromServer - " + error.getMessage());

        FileLogger.getInstance().info("AttendanceActivityTemp", " initialUIWhenNoAttendenceMarked - 2");
        hideApiProgress();
        if (activityRef != null && !activityRef.get().isFinishing())
            DialogHelper.createDialogWithButton(context, DialogHelper.alertType, getString(R.string.oops_note1), getString(R.string.retry), (dialog, which) -> {
                onRetryFetch(dialog,which);
            }).show();

    }

    private void onRetryFetch(DialogInterface dialog, int which) {
        dialog.dismiss();
        fetchAttendanceHistory();
    }

    /**
     * Blocks the screen until automatic time is turned on. Open Settings leaves the dialog up,
     * onResume closes it once the setting is on, and Cancel closes the screen.
     */
    private void showTimezoneDialog() {
        View view = LayoutInflater.from(AttendanceActivityTemp.this).inflate(R.layout.dialog_timezone, null);
        timezoneDialog = new AlertDialog.Builder(AttendanceActivityTemp.this).create();
        timezoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timezoneDialog.setView(view);
        timezoneDialog.setCancelable(false);
        view.findViewById(R.id.btnOpenSetting).setOnClickListener(view1 -> openDateSettings(view1));
        view.findViewById(R.id.btnCancel).setOnClickListener(view1 -> onTimezoneCancel(view1));

        timezoneDialog.show();
    }

    private void openDateSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        startActivity(intent);
    }

    private void onTimezoneCancel(View view) {
        timezoneDialog.dismiss();
        finish();
    }

    /**
     * Request code 1515 is the location-settings resolution started in onLocationSettingsError.
     * Accepting restarts updates; declining closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1515)
            switch (resultCode) {
                case Activity.RESULT_OK:
                    showProgress();
                    requestLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
            }

    }

    /**
     * Sorts results into granted and denied, where 0 is granted. Both granted starts location
     * updates. A denied permission the system gives no rationale for leads to the settings dialog;
     * otherwise the rationale dialog asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 24) {
            boolean isRationaleRequired = false;
            List<String> grantedPermissions = new ArrayList<String>();
            List<String> deniedPermissions = new ArrayList<String>();

            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index++] == 0) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);

                }

            }

            for (String permission : deniedPermissions) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        isRationaleRequired = true;
                    }
                }

            }


            if (grantedPermissions.size() == 2) {

                showProgress();
                requestLocationUpdates();

            } else {

                if (isRationaleRequired) {
                    showPermissionDeniedDialog();
                } else {
                    showPermissionRationale();
                }


            }


        }


    }

    /**
     * Runs on every return to the screen. It refreshes the ending-time label, and refreshes the
     * location while either the start or end time is still 0. When automatic time is off it blocks
     * with the timezone dialog; once it is back on, that dialog is closed and the screen is
     * redrawn through restoreRadioSelection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tvEndingTime!=null)
            tvEndingTime.setText(TimeUtils.formatNow(timeKey));
        if(LocalePrefs.getAttendanceStartTime(context, account.getEmail())==0||LocalePrefs.getAttendanceEndTime(context, account.getEmail())==0)
            refreshLocation();

        if(!isAutoTimeEnabled(context)){
            showTimezoneDialog();
        }else {
            if(timezoneDialog!=null&&timezoneDialog.isShowing()){
                timezoneDialog.dismiss();
                restoreRadioSelection();
            }
        }
    }


    /**
     * Stops location updates while hidden. onResume starts them again through refreshLocation
     * whenever the day is not complete.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.locationCallback != null) {
            this.locationClient.removeLocationUpdates(this.locationCallback);
        }
    }
}
