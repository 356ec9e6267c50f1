/*
 * Drives the screen that asks whether the user is joining work today. Before each test it clears
 * LocalePrefs, starts a local AccountServer, adds an account, turns on automatic time and grants
 * both location permissions. Location fixes are pushed by reflection into the screen's
 * locationCallback field, and the office-marking tests reuse that helper. The tests cover four
 * paths: a leave request posted with the fix and the reason and then blocked for the rest of the
 * day; leave refused when there is no fix; a reminder that stores its time and sets an alarm for
 * it; and the yes path opening the marking screen when face data is stored.
 */
package com.melletix.k9.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.pojo.FaceAttendanceModel;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ActivityFetchAttendanceTest {
    private AccountServer server;
    private Account2 account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalePrefs keeps the first test's preferences object for the whole run
        LocalePrefs.getPreferences(app).edit().clear().commit();
        server = new AccountServer();
        // start(0) returns the server's base URL, which becomes the server URL of the account used
        // by every test.
        account = TestAccounts.add("ann@mail.example", server.start(0));
        // Automatic time is reported as switched on for every test.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the screen for the test account, passing only its UUID under "account".
     */
    private ActivityFetchAttendance open() {
        Intent intent = new Intent(app, ActivityFetchAttendance.class).putExtra("account", account.getUuid());
        return Robolectric.buildActivity(ActivityFetchAttendance.class, intent).setup().get();
    }

    /** Hands the screen a fix the way the fused location provider does (no Play services here). */
    static void deliverFix(Object screen, double lat, double lng) throws Exception {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // getDeclaredField looks only at fields declared by the screen's runtime class. A
        // locationCallback inherited from a superclass would therefore throw NoSuchFieldException.
        Field field = screen.getClass().getDeclaredField("locationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(screen)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
    }

    /**
     * Presses no, types the reason into the dialog that press opened, which is the latest dialog
     * shown, and confirms it.
     */
    private void askLeave(ActivityFetchAttendance screen, String reason) {
        screen.findViewById(R.id.btnJoinWorkNo).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReason)).setText(reason);
        dialog.findViewById(R.id.btnMarkLeave).performClick();
    }

    @Test
    public void noSendsALeaveRequestAndBlocksASecondOneToday() throws Exception {
        // Stores a TrackDetail whose user id the leave request is expected to carry under "user".
        TrackDetail track = new TrackDetail();
        track.setUserId("u-17");
        LocalePrefs.setTrackDetail(app, track, account.getEmail());
        ActivityFetchAttendance screen = open();
        // The fix comes before the leave request because the request needs a location, as the
        // refusal test below shows.
        deliverFix(screen, 28.6139, 77.2090);
        askLeave(screen, "Fever");
        // The leave request is sent in the background. An AppCompat alert appearing as the latest
        // dialog is taken as the sign that the reply has arrived.
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        JSONObject leave = server.records("attendance").get(0);
        assertEquals("u-17", leave.getString("user"));
        assertEquals("5", leave.getString("addressType"));
        assertEquals("3", leave.getString("attanceStartStopType"));
        // 77.2090 comes back as "77.209" because the double drops the trailing zero when it is
        // turned back into text.
        assertEquals("28.6139,77.209", leave.getString("location"));
        // The reason comes first, followed by "###" and whatever the screen adds after it.
        assertTrue(leave.getString("address").startsWith("Fever###"));

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the alert's positive button so the leave flag is saved before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(LocalePrefs.getMarkLeave(app, account.getEmail()).isOnLeave());

        // A fresh screen for the same account reads the stored leave flag, so pressing no again
        // shows a message instead of the reason form.
        ActivityFetchAttendance again = open();
        again.findViewById(R.id.btnJoinWorkNo).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMarkLeaveTitle);
        assertEquals("You have already marked leave for today.", message.getText().toString());
    }

    @Test
    public void leaveWithoutALocationIsRefused() {
        ActivityFetchAttendance screen = open();
        askLeave(screen, "Fever");
        // No fix was ever delivered, so the request stops at the toast and nothing reaches the
        // server.
        assertEquals("Unable to fetch your location", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("attendance").isEmpty());
    }

    @Test
    public void remindMeSavesTheTimeAndSetsTheAlarm() {
        ActivityFetchAttendance screen = open();
        screen.findViewById(R.id.btnJoinWorkRemindMe).performClick();
        screen.findViewById(R.id.btnReminderTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 23:59 appears as "11:59 PM" in the toast checked below.
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.btnSetReminder).performClick();

        assertEquals("We will remind you at 11:59 PM", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must fire at exactly the reminder time stored in milliseconds, and the screen
        // closes once the reminder is set.
        assertEquals(LocalePrefs.getAttendanceReminderTime(app), alarm.getTriggerAtMs());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yesWithStoredFaceDataOpensMarking() {
        FaceAttendanceModel face = new FaceAttendanceModel();
        // Face data stored under this account's email lets yes go straight to the marking screen.
        face.setFaceData("[[0.1,0.2]]");
        LocalePrefs.setFaceAttendanceData(app, face, account.getEmail());
        ActivityFetchAttendance screen = open();
        screen.findViewById(R.id.btnJoinWorkYes).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendanceActivityTemp.class.getName(), next.getComponent().getClassName());
        assertEquals(account.getUuid(), next.getStringExtra("account"));
    }
}
