/*
 * Gets one high-accuracy location fix, turns it into a street address and posts it, together with
 * a place name the user types, to the account's tracking endpoint. onCreate checks permissions,
 * then the location settings check requests updates, and the first result stops them and fills the
 * shared location and address fields. The OK button reads those fields, joins the typed place to
 * the geocoded address and sends them through sendLocationIfOnline and sendLocationToServer2.
 * LocationSaveListener handles a successful reply. createLocationRequest must run before
 * buildLocationSettingsRequest, because the settings request is built from the location request.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.binding.SendLocationBinding;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.HttpRequests;

import crypto.KeyGenerator2;

/**
 * Extends K9Activity. The progress overlay shown by showProgress is hidden on every path that ends
 * a fix or a network call, including the callbacks in LocationSaveListener.
 */
public class ActivitySendMyLocation extends K9Activity {

    Geocoder geocoder;
    /**
     * Kept between geocoding calls. When getFromLocation throws, this keeps whatever an earlier
     * call stored, which may be null.
     */
    List<Address> addresses;
    private Account2 account;
    SendLocationBinding binding;
    /**
     * Null until the location callback delivers a fix. sendLocationIfOnline returns without
     * sending while it is null.
     */
    Location location;
    /**
     * Holds the first address line of the last geocoding result. It stays empty until a lookup
     * succeeds, and it is reset to empty only when reading the line throws.
     */
    String address = "";
    /**
     * LocationSaveListener reads this weak reference to check that the activity still exists and
     * is not finishing before it shows its dialog.
     */
    WeakReference<ActivitySendMyLocation> activityRef;

    /**
     * onCreate reads the account uuid back under the "uuid" key, so both places must use the same
     * key.
     */
    public static void start(Activity activity, String accountUid) {
        Intent intent = new Intent(activity, ActivitySendMyLocation.class);
        intent.putExtra("uuid", accountUid);
        activity.startActivity(intent);
    }

    /**
     * The permission check and the permission request both use this array, so both coarse and fine
     * location are asked for together.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Callback for Location events.
     */
    private LocationCallback locationCallback;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient settingsClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest locationSettingsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SendLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.save_my_location);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activityRef = new WeakReference<>(this);
        // If no account matches the uuid, onCreate returns at the next line, before the location
        // clients are created and before the buttons get their listeners.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("uuid"));
        if (account == null) return;

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        // The callback and request are created before any settings check or update request can use
        // them. The settings request wraps this.locationRequest, so it must be built after
        // createLocationRequest.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        // With permission already held, the settings check starts at once. Otherwise onGranted in
        // requestLocationPermissions starts it later.
        if (hasLocationPermissions()) {
            showProgress();
            checkLocationSettings();
        } else {
            requestLocationPermissions();
        }
        binding.cancelButton.setOnClickListener(this::onClick);
        binding.okButton.setOnClickListener(this::onClick);
    }


    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        // Handles only the first delivered result: it hides progress and removes updates straight
        // away, so each request yields a single fix.
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                hideProgress();
                stopLocationUpdates();
                // getLastLocation may return null. In that case a toast is shown and the location
                // field is cleared.
                location = locationResult.getLastLocation();
                if (location != null) {
                    updateAddress(location);
                } else {
                    ToastHelper.show(ActivitySendMyLocation.this, "Unable to fetch location.please try again");
                }
            }
        };
    }

    /**
     * Creates the {@link LocationRequest} used for getting location updated.
     */
    private void createLocationRequest() {
        this.locationRequest = new LocationRequest();

        // Both intervals are in milliseconds, so updates are wanted about every 2 s and never
        // faster than every 1 s. They are removed after the first result.
        locationRequest.setInterval(2000);

        locationRequest.setFastestInterval(1000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Check if the location permissions have been granted.
     */
    private boolean hasLocationPermissions() {
        return PermissionChecker.hasPermissions(this, permissions);
    }

    /**
     * Requires a fix; with a null location it returns without sending. When the device is offline
     * it hides the progress overlay that onClick showed and shows a toast instead.
     */
    private void sendLocationIfOnline(Location location, String address) {
        if (location == null) {
            return;
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            sendLocationToServer2(location, address);
        } else {
            hideProgress();
            ToastHelper.show(this, getString(R.string.no_internet));
        }
    }

    /**
     * Opens this app's system details page. The result arrives under request code 123, where
     * onActivityResult asks for the permissions again.
     */
    private void openAppSettings() {
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory("android.intent.category.DEFAULT");
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(i, 123);
    }
    // For Location Permission

    private void requestLocationPermissions() {
        // When the system can still show the prompt, a denial leads to a rationale dialog whose OK
        // button asks again. When it cannot, the user is pointed to the app settings page.
        if (PermissionChecker.canRequest(this, permissions)) {
            PermissionRequest.with(this).callback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    // User has granted all those permissions.
                    checkLocationSettings();
                }

                @Override
                public void onDenied(@NonNull List<String> skippedList) {
                    showPermissionRationale();
                }
            }).permissions(permissions).request();
        } else {
            showSettingsRationale();
        }
    }

    /**
     * Builds the tracking payload. Each of loc, ct and address is a JSON array holding exactly one
     * entry, and the key is derived from the payload.
     */
    private void sendLocationToServer2(Location location, String address) {
        try {
            TrackDetail trackDetail = LocalePrefs.getTrackDetail(this, account.getEmail());
            JSONObject jsonObject = new JSONObject();
            JSONArray locArr = new JSONArray();
            JSONArray mobTimeArr = new JSONArray();
            JSONArray addrArr = new JSONArray();
            // Latitude and longitude are written as one comma-joined string, for example 12.5 and
            // 77.25 become "12.5,77.25".
            locArr.put(location.getLatitude() + "," + location.getLongitude());
            Calendar today = Calendar.getInstance();

            int caYear = today.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
            int caMonth = today.get(Calendar.MONTH) + 1;
            int caDay = today.get(Calendar.DAY_OF_MONTH);

            int caHour = today.get(Calendar.HOUR_OF_DAY);
            int caMinutes = today.get(Calendar.MINUTE);
            int caSeconds = today.get(Calendar.SECOND);

            // The fields are not zero-padded, so 9:05:07 becomes "9:5:7". reformatDate parses the
            // string with the given pattern, then converts it from the device time zone to GMT.
            String mobDateTimeStr = caYear + "-" + caMonth + "-" + caDay + " " + caHour + ":" + caMinutes + ":" + caSeconds;

            String caCaltime = CommonUtils.reformatDate(mobDateTimeStr, "yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeZone().getID(), TimeZone.getTimeZone("GMT").getID());

            mobTimeArr.put(caCaltime);
            addrArr.put(address);

            jsonObject.put("sFlag", "sl");
            jsonObject.put("uid", trackDetail.getUserId());
            jsonObject.put("flg", "2");
            jsonObject.put("loc", locArr);
            jsonObject.put("ct", mobTimeArr);
            jsonObject.put("source", "mo");
            jsonObject.put("address", addrArr);

            //for key calculate
            String textToEncrypt = "sl" + trackDetail.getUserId() + locArr + mobTimeArr + "2mo";
            String key = KeyGenerator2.generateKey(textToEncrypt);

            jsonObject.put("key", key);
            FileLogger.getInstance().logDebug("ActivitySendMyLocation", "sendLocationToServer(): request=" + jsonObject.toString());
            String url = null;

            // This slash-prefixed URL is used only when the server URL is empty. A non-empty
            // server URL has "webapi/track/track.jsp" appended directly, with no slash added.
            if (account != null) {
                url = account.getServerUrl() + "/webapi/track/track.jsp";
            }
            // On success, LocationSaveListener receives the combined place string and the fix so
            // it can offer to share them.
            HttpRequests.postJson(!TextUtils.isEmpty(account.getServerUrl()) ? account.getServerUrl() + "webapi/track/track.jsp" : url, jsonObject,
                    new LocationSaveListener(this, address, location),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgress();
                            ToastHelper.show(ActivitySendMyLocation.this, getString(R.string.oops_something_went_wrong));
                            FileLogger.getInstance().logDebug("ActivitySendMyLocation", "sendLocationToServer()-> onErrorResponse :=" + error.getMessage());
                        }
                    });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            FileLogger.getInstance().logDebug("ActivitySendMyLocation", "sendLocationToServer()-> onErrorResponse :=" + e.getMessage());
        }
    }

    /**
     * Reverse-geocodes a single result and writes its first address line into the address field,
     * which onClick later reads. It does this only when the network is available.
     */
    private void updateAddress(Location locationModel) {
        if (CommonUtils.isNetworkAvailable(ActivitySendMyLocation.this)) {
            if (locationModel != null) {
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(locationModel.getLatitude(), locationModel.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the lookup returns nothing, address keeps its previous value, so the text
                // below may show an older or empty address.
                if (addresses != null && addresses.size() > 0) {
                    try {
                        address = addresses.get(0).getAddressLine(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        address = "";
                    }
                }
                // Shows the coordinates and address on three lines, as "Lat : …", "Long : …" and
                // "Address : …".
                binding.addressText.setText("Lat : " + locationModel.getLatitude() + "\nLong : " + locationModel.getLongitude() + "\n" + "Address : " + address);
                FileLogger.getInstance().logError("ActivitySendMyLocation", "Address - " + address);
            }
        } else {
            // When offline, only a toast is shown. The fix is still kept in the location field,
            // but the address is not refreshed.
            ToastHelper.show(this, "Unable to fetch location.please try again");
        }
    }

    /**
     * ****************************************
     * Location Settings Check
     * *****************************************
     */

    /**
     * Prompts the user if any location settings are not correct for the current location request.
     */
    private void checkLocationSettings() {
        //noinspection MissingPermission
        this.settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse result) {
                        //noinspection MissingPermission
                        Log.i("ActivitySendMyLocation", "All location settings are satisfied.");
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure is cast to ApiException to read its settings status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                Log.i("ActivitySendMyLocation", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The dialog result comes back through onActivityResult under
                                    // request code 1478, where RESULT_OK starts the updates.
                                    rae.startResolutionForResult(ActivitySendMyLocation.this, 1478);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("ActivitySendMyLocation", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Nothing further happens in this case apart from logging, so no
                            // update request is made.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("ActivitySendMyLocation", errorMessage);
                        }
                    }
                });
    }

    /**
     * Builds a request for the device location.
     */
    private void buildLocationSettingsRequest() {
        // The builder holds the single location request, so the settings check tests against its
        // high-accuracy priority.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(this.locationRequest);
        this.locationSettingsRequest = builder.build();
    }

    /**
     * Removes location updates from the fused location provider.
     */
    public void stopLocationUpdates() {
        // The null check skips removal when no callback was created.
        if (this.locationCallback != null) {
            //noinspection MissingPermission
            this.fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * ****************************************
     * Permission Dialog
     * *****************************************
     */

    private void showPermissionRationale() {
        // The dialog cannot be cancelled, so the user must pick a button. OK asks for the
        // permissions again, and Cancel closes the screen.
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to send your location")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestLocationPermissions();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                })
                .show();
    }

    /**
     * Shares the place text followed by a map link to the coordinates. The subject falls back to
     * "location" when place is empty. Callers pass the combined "typed###geocoded" string as
     * place.
     */
    final void shareLocation(String place, double lat, double lng) {
        // Build the map URL
        String mapLink = "https://maps.google.com/maps?daddr=" + lat + "," + lng;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, !TextUtils.isEmpty(place) ? place : "location");
        sendIntent.putExtra(Intent.EXTRA_TEXT, place + "\n" + mapLink);
        try {
            // When no app can handle the chooser, the ActivityNotFoundException is caught and a
            // toast is shown.
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(ActivitySendMyLocation.this, "No app found to share.");
        }
    }

    /**
     * Used when the permission prompt can no longer be shown. OK opens the app settings page,
     * whose return leads back to requestLocationPermissions, and Cancel closes the screen.
     */
    private void showSettingsRationale() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to send your location")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 123 returns from the app settings page. Code 1478 returns from the location
        // settings resolution dialog: OK starts updates, and cancel closes the screen.
        switch (requestCode) {
            case 123:
                // The app settings screen gives no result code; the permissions are checked again.
                requestLocationPermissions();
                break;

            case 1478:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        //  User allowed location access
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        break;

                    case Activity.RESULT_CANCELED:

                        //  User denied location access/ GPS not enabled
                        finish();

                        break;
                }
                break;
        }
    }

    /**
     * Up returns through onBackPressed, and the history item opens with the account uuid. True is
     * returned for every item, so no menu event reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_show_att_history) {
            ActivityXgenSense.Companion.launch(this, account.getUuid());
        }
        return true;
    }

    /**
     * Cancel closes the screen. OK needs a non-empty place name and sends it joined to the
     * geocoded address by "###", for example "Office###12 Main Rd".
     */
    public void onClick(View v) {
        if (R.id.btnCancel == v.getId()) {
            finish();
        } else if (R.id.btnOk == v.getId()) {
            String finalAddress = "";
            if (!TextUtils.isEmpty(binding.addressInput.getText().toString())) {
                finalAddress = binding.addressInput.getText().toString() + "###" + address;
                showProgress();
                sendLocationIfOnline(location, finalAddress);
            } else {
                // A blank place name blocks sending, even when a fix and an address are already
                // present.
                ToastHelper.show(this, "Add Place can't be blank");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides the history item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_att_history, menu);
        return true;
    }

    private void showProgress() {
        binding.progressView.layout.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private so that LocationSaveListener can hide the overlay when the server replies.
     */
    final void hideProgress() {
        binding.progressView.layout.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Finishes directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
