/*
 * Robolectric tests of the send-my-location screen against a local AccountServer that is started
 * and stopped around each test. Each test grants or withholds the location permissions, builds the
 * screen for a registered account, simulates a GPS fix through the shadow LocationManager and
 * idles the main looper so the address text updates. The tests cover sending the fix and a typed
 * place to the server, sharing a maps link, getting a fix after location is turned on or
 * permissions are granted on the app settings page, and sending nothing when there is no network.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ActivitySendMyLocationTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Bound on port 0; tests read the resulting address back through url().
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home menu: the device fix and the typed place reach the server; the saved dialog offers a maps link. */
    @Test
    public void sendsTheLocationAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Account2 account = TestAccounts.add("ravi@mail.example", server.url());
        // The tracking detail carries only a user id, which the stored record's uid is checked
        // against.
        TrackDetail detail = new com.google.gson.Gson().fromJson("{\"User_id\":\"17\"}", TrackDetail.class);
        LocalePrefs.setTrackDetail(app, detail, account.getEmail());

        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_send_my_location);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The home menu passes the account's UUID under the uuid extra; the other tests build that
        // intent by hand.
        assertEquals(account.getUuid(), intent.getStringExtra("uuid"));
        ActivitySendMyLocation activity = Robolectric.buildActivity(ActivitySendMyLocation.class, intent).setup().get();
        // Idling first lets pending start-up work run before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The address text shows the latitude exactly as given.
        assertTrue(activity.binding.addressText.getText().toString().contains("Lat : 26.9124"));

        activity.binding.addressInput.setText("Office");
        activity.binding.okButton.performClick();
        List<JSONObject> saved = server.records("locations");
        TestAccounts.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);

        assertEquals(1, saved.size());
        assertEquals("17", saved.get(0).getString("uid"));
        assertEquals("26.9124", saved.get(0).getString("lat"));
        // The stored place starts with the typed text followed by ###, with more text after it.
        assertTrue(saved.get(0).getString("useradd").startsWith("Office###"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button starts a share chooser wrapping a text intent whose link ends with
        // the fix's coordinates as daddr.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("maps?daddr=26.9124,75.7873"));
    }

    /** Once the user turns location on from the settings dialog, the fix arrives. */
    @Test
    public void locationTurnedOnFromTheSettingsDialogGivesAFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Account2 account = TestAccounts.add("ravi@mail.example", server.url());
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Location is off when the screen starts, so no fix can arrive yet.
        shadowOf(manager).setLocationEnabled(false);
        Intent intent = new Intent(app, ActivitySendMyLocation.class).putExtra("uuid", account.getUuid());
        ActivitySendMyLocation activity = Robolectric.buildActivity(ActivitySendMyLocation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(manager).setLocationEnabled(true);
        // After location is switched on, RESULT_OK under request code 1478 is delivered straight
        // to onActivityResult, and only then is a fix simulated.
        activity.onActivityResult(1478, android.app.Activity.RESULT_OK, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.binding.addressText.getText().toString().contains("Lat : 12.97"));
    }

    /** Permissions granted in the app settings the dialog opens give a fix on the way back. */
    @Test
    public void permissionsGrantedInTheAppSettingsGiveAFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are recorded as requested before but are not granted; with that, the
        // screen shows a dialog whose positive button opens the app's settings page.
        app.getSharedPreferences("permission_requests", 0).edit()
                .putBoolean(Manifest.permission.ACCESS_FINE_LOCATION, true)
                .putBoolean(Manifest.permission.ACCESS_COARSE_LOCATION, true).commit();
        Account2 account = TestAccounts.add("ravi@mail.example", server.url());
        Intent intent = new Intent(app, ActivitySendMyLocation.class).putExtra("uuid", account.getUuid());
        ActivitySendMyLocation activity = Robolectric.buildActivity(ActivitySendMyLocation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // The permissions are granted while the settings page is open; the result comes back as
        // CANCELED, yet a fix still reaches the screen afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.binding.addressText.getText().toString().contains("Lat : 12.97"));
    }

    /** Without a network the place is not sent. */
    @Test
    public void offlineSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Account2 account = TestAccounts.add("ravi@mail.example", server.url());
        Intent intent = new Intent(app, ActivitySendMyLocation.class).putExtra("uuid", account.getUuid());
        ActivitySendMyLocation activity = Robolectric.buildActivity(ActivitySendMyLocation.class, intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        // The fix arrives while the device is still online; the network is removed only
        // afterwards, so the refusal happens at send time.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network reads as offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);

        activity.binding.addressInput.setText("Home");
        activity.binding.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No location record reached the server, and the no-internet string was shown as a toast.
        assertEquals(0, server.records("locations").size());
        assertEquals(app.getString(R.string.no_internet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
