/*
 * Tests the attendance-marking screen against a local AccountServer. Each test starts with cleared
 * LocalePrefs, automatic time on, location permissions granted and a TrackDetail with user id
 * "u-17" stored for the account. Opening the screen waits until its progress overlay is no longer
 * visible, which marks the end of its request for the user's last attendance. The tests check
 * three things: a start mark already on the server is restored as today's start time; marking with
 * no office stored saves the current place as the office and opens the scanner for a start; and
 * marking without a fix is refused.
 */
package com.melletix.k9.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.TimeUtils;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONArray;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.net.HttpRequests;
import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTempTest {
    private AccountServer server;
    private Account2 account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Wipes attendance state, such as office or leave data, that earlier tests left in the
        // shared preferences.
        LocalePrefs.getPreferences(app).edit().clear().commit();
        server = new AccountServer();
        account = TestAccounts.add("ann@mail.example", server.start(0));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TrackDetail track = new TrackDetail();
        track.setUserId("u-17");
        // Stored before any screen opens, so every test's requests can carry this user id.
        LocalePrefs.setTrackDetail(app, track, account.getEmail());
    }

    @After
    public void tearDown() {
        // Lets the debounced (ButterKnife) buttons take clicks again in the tests after this one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Opens the screen and waits for the answer to userlastattendance. */
    private AttendanceActivityTemp open() {
        Intent intent = new Intent(app, AttendanceActivityTemp.class).putExtra("account", account.getUuid());
        AttendanceActivityTemp screen = Robolectric.buildActivity(AttendanceActivityTemp.class, intent).setup().get();
        View overlay = screen.findViewById(R.id.rlApiProgress);
        // Both GONE and INVISIBLE end the wait, since only VISIBLE counts as still loading.
        TestAccounts.waitFor(() -> overlay.getVisibility() != View.VISIBLE);
        return screen;
    }

    @Test
    public void openRestoresTodaysStartFromTheServer() throws Exception {
        // A start one hour before now, written in GMT as the server's ct value.
        Date start = new Date(System.currentTimeMillis() - 3600_000L);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // An attance_start_stop of "1" is a start, the same value the history test lists as
        // "Started from".
        JSONObject mark = new JSONObject().put("sFlag", "sl").put("eid", account.getEmail()).put("flg", "2")
                .put("loc", new JSONArray().put("28.6139,77.2090")).put("ct", new JSONArray().put(gmt.format(start)))
                .put("addtype", "1").put("attance_start_stop", "1").put("address", new JSONArray().put("Office road"));
        boolean[] sent = {false};
        // Posted straight to the track endpoint before the screen opens, so the screen finds it
        // when it asks for the last attendance. Both success and error end the wait.
        HttpRequests.postJson(account.getServerUrl() + "webapi/track/track.jsp", mark, r -> sent[0] = true, e -> sent[0] = true);
        TestAccounts.waitFor(() -> sent[0]);

        AttendanceActivityTemp screen = open();
        // The server keeps whole seconds only, so the expected value drops the milliseconds: for
        // example, 1,000,123,456 ms becomes 1,000,123,000.
        assertEquals(start.getTime() / 1000 * 1000, LocalePrefs.getAttendanceStartTime(app, account.getEmail()));
        assertEquals(TimeUtils.formatTime(start.getTime()), ((TextView) screen.findViewById(R.id.tvStartingTime)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewAttendanceRecordTime).getVisibility());
    }

    @Test
    public void markingAtANewOfficeSavesItAndOpensVerification() throws Exception {
        AttendanceActivityTemp screen = open();
        // Reuses the reflection helper from the other attendance test to supply a fix.
        ActivityFetchAttendanceTest.deliverFix(screen, 28.6139, 77.2090);
        screen.findViewById(R.id.btnMarkMyAttendance).performClick();
        // Confirms the dialog that the mark button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity() call
        // below still returns it.
        TestAccounts.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject saved = server.records("attendance_address").get(0);
        assertEquals("1", saved.getString("flg"));
        // The office sent to the server carries the fix, where 77.2090 again becomes "77.209".
        assertEquals("28.6139,77.209", saved.getJSONArray("loc").getString(0));
        AttendanceOfficeAddressData office = LocalePrefs.getAttendanceOfficeData(app, account.getEmail());
        assertEquals("28.6139", office.getLat());
        Intent verify = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendanceScannerActivity.class.getName(), verify.getComponent().getClassName());
        // "1" again marks this as a start when the scanner opens.
        assertEquals("1", verify.getStringExtra("attance_start_stop"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void markingWithoutALocationIsRefused() {
        // An office is already stored here, so the refusal can come only from the missing fix.
        AttendanceOfficeAddressData office = new AttendanceOfficeAddressData();
        office.setLat("28.6139");
        office.setLng("77.2090");
        LocalePrefs.setAttendanceOfficeData(app, office, account.getEmail());
        AttendanceActivityTemp screen = open();
        screen.findViewById(R.id.btnMarkMyAttendance).performClick();
        assertEquals("Unable to fetch your location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
