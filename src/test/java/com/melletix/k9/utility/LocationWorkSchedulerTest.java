/*
 * Checks that the background location job posts the device's fix to the account server for an
 * account whose stored track detail enables capture, and not for one that disables it. Setup
 * clears WorkManager's static instances and starts a local AccountServer. The test seeds both
 * accounts, simulates a GPS fix, schedules the work at once and polls the server's "locations"
 * records. Teardown cancels the scheduled work before the server stops.
 */
package com.melletix.k9.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class LocationWorkSchedulerTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // WorkManager keeps the application of the first test that used it: start anew.
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new AccountServer();
        // The server must run before the accounts are added, since each account is given
        // server.url() as its address.
        server.start(0);
    }

    @After
    public void tearDown() {
        // Cancelling the work first keeps a job that is still scheduled from posting to a stopped
        // server, or into a later test.
        LocationWorkScheduler.cancel(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** A tracked account's device location is posted in the background; an untracked one's is not. */
    @Test
    public void postsTheLocationForTrackedAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Account2 tracked = TestAccounts.add("asha@mail.example", server.url());
        // Asha is the tracked account: capture enabled, user id 21 and interval 30. The uid
        // asserted on the posted record must match this 21.
        LocalePrefs.setTrackDetail(app, new Gson().fromJson(
                "{\"User_id\":\"21\",\"capture_location\":\"enable\",\"data_capture_interval\":\"30\"}", TrackDetail.class), tracked.getEmail());
        Account2 other = TestAccounts.add("ravi@mail.example", server.url());
        // Ravi's capture is disabled, so any record with uid 22 would push the count above one.
        LocalePrefs.setTrackDetail(app, new Gson().fromJson(
                "{\"User_id\":\"22\",\"capture_location\":\"disable\"}", TrackDetail.class), other.getEmail());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setTime(System.currentTimeMillis());
        // The job reads this simulated fix, which is where the expected latitude 12.97 comes from.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        LocationWorkScheduler.scheduleNow(app);
        TestAccounts.waitFor(() -> server.records("locations").size() > 0);

        // The pause gives a second, unwanted post for the untracked account time to arrive, so
        // that the exact count of one is meaningful.
        Thread.sleep(300);
        assertEquals(1, server.records("locations").size());
        JSONObject saved = server.records("locations").get(0);
        assertEquals("21", saved.getString("uid"));
        assertEquals("12.97", saved.getString("lat"));
    }
}
