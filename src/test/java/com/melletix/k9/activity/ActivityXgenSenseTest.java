/*
 * Exercises the tracking-report screen against a local AccountServer seeded with two tracked users
 * who both report to the lead's email. In setUp, places for the first user are posted to the track
 * endpoint. Each test adds the lead's account and opens the screen with its uuid. It waits for the
 * user list to load from the server, then picks a user and a day-first From and To date and runs
 * the search. The tests check the listed places, the distance total, the CSV export, the empty
 * result, the default user and the refusal of a reversed range.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.AccountServer;
import stubs.server.TrackEndpoints;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ActivityXgenSenseTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.start(0);
        // Both tracked users are tied to the lead's email, so the lead's account sees them in its
        // user list.
        TrackEndpoints.addTrackedUser(server, "21", "asha@mail.example", "lead@mail.example");
        TrackEndpoints.addTrackedUser(server, "22", "ravi@mail.example", "lead@mail.example");
        // Asha's phone sends two places on 2026-03-05 (GMT), 1 degree of latitude apart.
        post("{sFlag:sl,uid:'21',flg:'2',source:mo,loc:['26.0,75.0','27.0,75.0'],"
                + "ct:['2026-03-05 09:00:00','2026-03-05 11:00:00'],address:['Gate###A','Site###B']}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * org.json accepts the unquoted keys and values in the test text; re-serialising it sends
     * strict JSON, and any status other than 200 fails the test.
     */
    private void post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "webapi/track/track.jsp").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * The lead's account uuid travels in the "uuid" extra, which tells the screen whose users to
     * load.
     */
    private ActivityXgenSense start() {
        Account2 lead = TestAccounts.add("lead@mail.example", server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityXgenSense.class).putExtra("uuid", lead.getUuid());
        return Robolectric.buildActivity(ActivityXgenSense.class, intent).setup().get();
    }

    /** Users come from the server; a one-day search lists the user's places and the day's distance; CSV is shared. */
    @Test
    public void searchesAUsersDayAndExportsIt() throws Exception {
        ActivityXgenSense activity = start();
        // Three entries: the lead's own email plus the two tracked users added in setUp.
        TestAccounts.waitFor(() -> activity.getEmailIds().size() == 3);
        // The spinner is set by the index from getEmailIds(), so the spinner and that list must
        // keep the same order.
        activity.binding.spinnerEmails.setSelection(activity.getEmailIds().indexOf("asha@mail.example"));
        activity.binding.fromDate.setText("05/03/2026");
        activity.binding.toDate.setText("05/03/2026");
        activity.binding.searchUserLocation.performClick();
        // The places and the distance total arrive separately, so the test waits for both before
        // asserting.
        TestAccounts.waitFor(() -> activity.getLocationList().size() == 2 && activity.binding.tvTotalKm.getVisibility() == View.VISIBLE);

        // The address is kept exactly as posted, "###" included.
        assertEquals("Gate###A", activity.getLocationList().get(0).getUseradd());
        // 1 degree of latitude is 111.19 km.
        assertTrue(activity.binding.tvTotalKm.getText().toString().contains(" 111 "));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export_csv));
        // The export finishes after the menu handler returns, so the test polls until an activity
        // has been started.
        TestAccounts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is a chooser; the share intent it wraps holds the file URI under
        // EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The CSV is read back from the app's files/reports folder, using the URI's last path
        // segment as the file name.
        File csv = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "reports"), uri.getLastPathSegment());
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // The header row comes first, then the places in list order, with coordinates written as
        // they were posted.
        assertTrue(text.startsWith("Address,Latitude,Longitude,Date\nGate###A,26.0,75.0,"));
    }

    /** A range with no stored places shows the empty state. */
    @Test
    public void emptySearchShowsNothingFound() {
        ActivityXgenSense activity = start();
        TestAccounts.waitFor(() -> activity.getEmailIds().size() == 3);
        // The second user had nothing posted in setUp, so any range must come back empty.
        activity.binding.spinnerEmails.setSelection(activity.getEmailIds().indexOf("ravi@mail.example"));
        activity.binding.fromDate.setText("01/03/2026");
        activity.binding.toDate.setText("06/03/2026");
        activity.binding.searchUserLocation.performClick();
        TestAccounts.waitFor(() -> activity.binding.noFound.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.getLocationList().size());
    }

    /** The account's own email heads the users and is the one chosen at first. */
    @Test
    public void theOwnEmailIsChosenFirst() throws Exception {
        TrackEndpoints.addTrackedUser(server, "23", "zara@mail.example", "lead@mail.example");
        ActivityXgenSense activity = start();
        // Four entries once a third tracked user exists; the lead's own email is still the one
        // selected.
        TestAccounts.waitFor(() -> activity.getEmailIds().size() == 4);
        assertEquals("lead@mail.example", activity.binding.spinnerEmails.getSelectedItem());
    }

    /** A From date after the To date is refused before any request. */
    @Test
    public void refusesAReversedRange() {
        ActivityXgenSense activity = start();
        TestAccounts.waitFor(() -> activity.getEmailIds().size() == 3);
        activity.binding.fromDate.setText("06/03/2026");
        activity.binding.toDate.setText("05/03/2026");
        activity.binding.searchUserLocation.performClick();
        // The toast comes straight from the click, with nothing to wait for.
        assertEquals("From date must not be greater than To date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // noFound staying GONE shows that no search result, not even an empty one, was handled.
        assertEquals(View.GONE, activity.binding.noFound.getVisibility());
    }
}
