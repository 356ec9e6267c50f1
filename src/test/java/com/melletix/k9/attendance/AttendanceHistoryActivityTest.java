/*
 * Posts start and end marks for today to a local AccountServer, then checks how the history screen
 * lists them. searchHistory() opens the screen for the account, presses search and waits until the
 * total-distance text is filled, which marks the end of loading. Each test then lays the
 * RecyclerView out by hand so its rows exist as child views, and checks the row count, the start
 * and end labels and the kilometre total.
 */
package com.melletix.k9.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.net.HttpRequests;
import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryActivityTest {
    private AccountServer server;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        account = TestAccounts.add("ann@mail.example", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends a start/end mark the way the attendance screens do. */
    private void mark(String startStop, String time, String latLng) throws Exception {
        // "1" under attance_start_stop is the start and "2" the end, and each address is labelled
        // with that value.
        JSONObject request = new JSONObject().put("sFlag", "sl").put("eid", account.getEmail())
                .put("flg", "2").put("loc", new JSONArray().put(latLng)).put("ct", new JSONArray().put(time))
                .put("addtype", "1").put("attance_start_stop", startStop).put("address", new JSONArray().put("Office road " + startStop));
        boolean[] done = {false};
        // Both callbacks end the wait, so a failed post shows up later as a missing row rather
        // than a hang.
        HttpRequests.postJson(account.getServerUrl() + "webapi/track/track.jsp", request, r -> done[0] = true, e -> done[0] = true);
        TestAccounts.waitFor(() -> done[0]);
    }

    @Test
    public void searchShowsTheDaysStartAndEndWithDistance() throws Exception {
        // Formatted in the default locale and time zone, so both marks fall on the current local
        // day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The start is at 03:30 and the end at 12:30 on that day, at two different points.
        mark("1", today + " 03:30:00", "28.6139,77.2090");
        mark("2", today + " 12:30:00", "28.7041,77.1025");

        AttendanceHistoryActivity screen = searchHistory();
        TextView totalKm = screen.findViewById(R.id.tvTotalKm);

        RecyclerView list = screen.findViewById(R.id.rvHistory);
        assertEquals(2, list.getAdapter().getItemCount());
        // 14.6 km between the two points; the screen shows the whole kilometres
        assertEquals("Total 14 km", totalKm.getText().toString());
        // A RecyclerView creates child views only once it is laid out. A 1000 by 2000 layout gives
        // it room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView label = list.getChildAt(0).findViewById(R.id.tvStartedAt);
        assertEquals("Started from Office at :", label.getText().toString());
        // The second row is the end mark, whose label starts with "Ended from Office" and
        // continues with more text.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tvStartedAt)).getText().toString().startsWith("Ended from Office"));
    }

    @Test
    public void aMarkWithoutItsTimeIsListedWithoutTheTime() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // This start mark's ct holds only the date, with no time part. The screen still lists it
        // under the start label.
        mark("1", today, "28.6139,77.2090");
        mark("2", today + " 12:30:00", "28.7041,77.1025");

        AttendanceHistoryActivity screen = searchHistory();

        RecyclerView list = screen.findViewById(R.id.rvHistory);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals("Started from Office at :", ((TextView) list.getChildAt(0).findViewById(R.id.tvStartedAt)).getText().toString());
    }

    /** Opens the history screen and searches, waiting for the day's total. */
    private AttendanceHistoryActivity searchHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceHistoryActivity.class).putExtra("account", account.getUuid());
        AttendanceHistoryActivity screen = Robolectric.buildActivity(AttendanceHistoryActivity.class, intent).setup().get();
        screen.findViewById(R.id.btnSearchAttndnceHistory).performClick();
        TextView totalKm = screen.findViewById(R.id.tvTotalKm);
        // Polls until the total text is non-empty, which means the search reply has been shown.
        TestAccounts.waitFor(() -> totalKm.getText().length() > 0);
        return screen;
    }
}
