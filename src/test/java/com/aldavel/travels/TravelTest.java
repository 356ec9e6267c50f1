/*
 * Tests the travel home reached from the Accounts home screen's menu, under Robolectric against
 * the stub servers held by the TravelServers rule. Each test saves one account and opens the
 * travel home, then checks the login, the menu entries (four for the head, ending in Approvals,
 * and three for the employee), the upcoming-tour summary, the month's transport kilometres and the
 * refused logins. It also checks the advance form's submission and its checks on the amount.
 * Seeded tours and expenses go to the travel stub before the home opens, except where the test
 * shows a refresh on return.
 */
package com.aldavel.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ApplyForAdvanceActivity;
import com.aldavel.travels.activity.TourTravelListActivity;
import com.bharatsync.communicator.R;
import com.melletix.k9.activity.Accounts;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import stubs.server.AccountServer;
import stubs.server.TravelServer;
import testing.TestAccounts;
import testing.TravelScreens;
import testing.TravelServers;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {
    private static final String EMPLOYEE = TravelServers.EMPLOYEE;
    private static final String HOD = TravelServers.HOD;

    @Rule
    public final TravelServers servers = new TravelServers();
    private final AccountServer accounts = servers.accounts;
    private final TravelServer travel = servers.travel;

    /** Opens the travel home from the home screen's menu with the one saved account. */
    private ActivityController<TourTravelListActivity> travelHome(String email) {
        // The account must be saved before Accounts is built so the home screen has it when its
        // menu is used.
        TestAccounts.add(email, accounts.url());
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        // Clicking the travel menu item starts the travel home; follow picks up that started
        // activity.
        shadowOf(home).clickMenuItem(R.id.travel);
        return TravelScreens.follow(home, TourTravelListActivity.class);
    }

    private TourTravelListActivity openFromHome(String email) {
        return travelHome(email).get();
    }

    private static List<String> menu(TourTravelListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.item_list);
        // Measuring and laying the list out at 1000×2000 makes it create its row children, so
        // getChildCount reflects the menu entries being read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.card_title_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void logsInWithTheAccountAndShowsTheWaysOn() {
        TourTravelListActivity activity = openFromHome(HOD);
        // Login is taken as finished once AppSettings' to-location is non-empty and the menu shows
        // all four of the head's entries.
        TestAccounts.waitFor(() -> !AppSettings.getInstance().getToLocation().isEmpty()
                && menu(activity).size() == 4);
        assertEquals(HOD, ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        assertEquals("Approvals", menu(activity).get(3));
        TestAccounts.waitFor(() -> ((TextView) activity.findViewById(R.id.amount_text)).length() > 0);
        // The amount area is filled asynchronously; with nothing seeded it reads "0.0".
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.amount_text)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUpcomingToursOnly() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        long now = System.currentTimeMillis();
        // The past tour (ten days back) is left out; only tour 1002, from five to seven days on,
        // counts, giving the singular caption and its details.
        String past = day.format(new java.util.Date(now - 10L * 86400000));
        String soon = day.format(new java.util.Date(now + 5L * 86400000));
        String later = day.format(new java.util.Date(now + 7L * 86400000));
        travel.applyTour(EMPLOYEE, past, past, "Pune", "Delhi", "Audit", "5000");
        travel.applyTour(EMPLOYEE, soon, later, "Pune", "Mumbai", "Training", "8000");
        TourTravelListActivity activity = openFromHome(EMPLOYEE);
        TestAccounts.waitFor(() -> text(activity, R.id.caption_text).length() > 0);
        assertEquals("1 upcoming tour", text(activity, R.id.caption_text));
        assertEquals("Pune to Mumbai", text(activity, R.id.details_address));
        assertEquals("Tour no. 1002", text(activity, R.id.details_order_number));
        assertEquals("Pending", text(activity, R.id.details_payment_type));
        // The employee's menu has three entries, one fewer than the head's, which adds Approvals.
        assertEquals(3, menu(activity).size());
    }

    @Test
    public void readsTheUpcomingToursAgainWhenShownAgain() throws Exception {
        ActivityController<TourTravelListActivity> home = travelHome(EMPLOYEE);
        TestAccounts.waitFor(() -> text(home.get(), R.id.caption_text).equals("0 upcoming tours"));
        // A tour applied and approved meanwhile counts once the home is back.
        servers.approvedTourOfToday();
        // Driving the controller through pause, stop, restart and resume simulates leaving the
        // home and coming back to it.
        home.pause().stop().restart().resume();
        TestAccounts.waitFor(() -> text(home.get(), R.id.caption_text).equals("1 upcoming tour"));
        click(home.get(), "Apply for an advance");
        // The advance form offers the newly added tour, numbered 1001 as the first tour of the
        // test.
        assertEquals("Tour No:- #1001", text(TravelScreens.follow(home.get(), ApplyForAdvanceActivity.class).get(), R.id.error_view));
    }

    @Test
    public void showsTheSumOfTheMonthsTransportKilometres() throws Exception {
        servers.approvedTourOfToday();
        // One JSONObject is reused: each put overwrites the previous call's fields, so the two
        // calls send separate entries. The kilometres 540 and 60 must total 600; the amounts 900
        // and 120 are not part of the shown figure.
        JSONObject employee = servers.as(EMPLOYEE).put("TourNo", "1001");
        servers.call("expense/transport", employee.put("SubExpenseId", "11").put("KiloMeter", "540").put("Amount", "900"));
        servers.call("expense/transport", employee.put("SubExpenseId", "13").put("KiloMeter", "60").put("Amount", "120"));
        TourTravelListActivity activity = openFromHome(EMPLOYEE);
        TestAccounts.waitFor(() -> text(activity, R.id.points).length() > 0);
        assertEquals("600", text(activity, R.id.points));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The travel stub knows this user, but with a password different from the saved account's,
        // so the login must fail.
        travel.addUser("other@mail.example", "not-the-account-password", "Other", 102, HOD);
        TourTravelListActivity activity = openFromHome("other@mail.example");
        TestAccounts.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // A refused login shows a dialog, leaves AppSettings' to-location empty and never fills
        // the amount.
        assertTrue(AppSettings.getInstance().getToLocation().isEmpty());
        assertEquals(0, text(activity, R.id.amount_text).length());
    }

    @Test
    public void anAccountTheTravelServerDoesNotKnowIsRefused() {
        TourTravelListActivity activity = openFromHome("stranger@mail.example");
        TestAccounts.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals(0, text(activity, R.id.amount_text).length());
    }

    private static void click(TourTravelListActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.item_list);
        // name must be one of the laid-out menu entries; otherwise indexOf gives -1 and getChildAt
        // returns no row to click.
        int index = menu(activity).indexOf(name);
        list.getChildAt(index).performClick();
    }

    /** Logs the employee in with one upcoming tour and opens the advance form for it. */
    private ApplyForAdvanceActivity openAdvanceForm() throws Exception {
        // A single-day tour three days on is the only upcoming one, so the form offers tour 1001.
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 3L * 86400000));
        travel.applyTour(EMPLOYEE, soon, soon, "Pune", "Nagpur", "Sales meet", "6000");
        TourTravelListActivity home = openFromHome(EMPLOYEE);
        TestAccounts.waitFor(() -> text(home, R.id.caption_text).length() > 0);
        click(home, "Apply for an advance");
        return TravelScreens.follow(home, ApplyForAdvanceActivity.class).get();
    }

    @Test
    public void appliesForAnAdvanceOnTheNextTour() throws Exception {
        ApplyForAdvanceActivity form = openAdvanceForm();
        assertEquals("Tour No:- #1001", text(form, R.id.error_view));
        // The form shows the tour number and its from place, both taken from the seeded tour.
        assertEquals("Pune", text(form, R.id.summary_view));
        ((TextView) form.findViewById(R.id.name_input)).setText("2500");
        form.findViewById(R.id.submit_button).performClick();
        TestAccounts.waitFor(() -> !travel.advances.isEmpty());
        assertEquals(2500, travel.advances.get(0).getInt("AdvanceAmount"));
        // A new advance is stored with the amount sent and Status Pending.
        assertEquals("Pending", travel.advances.get(0).getString("Status"));
    }

    @Test
    public void aZeroAdvanceIsNotSent() throws Exception {
        ApplyForAdvanceActivity form = openAdvanceForm();
        ((TextView) form.findViewById(R.id.name_input)).setText("0");
        form.findViewById(R.id.submit_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An amount below 1 is refused on the device side with a toast, and no advance reaches the
        // stub.
        assertEquals("Advance Amount can not be less then 1", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(travel.advances.isEmpty());
    }

    @Test
    public void anAdvanceBeyondTheLargestWholeAmountIsNotSent() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it cannot be held as an int; the
        // form refuses it with the whole-number message and sends nothing.
        ApplyForAdvanceActivity form = openAdvanceForm();
        ((TextView) form.findViewById(R.id.name_input)).setText("3000000000");
        form.findViewById(R.id.submit_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Advance Amount must be a whole number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(travel.advances.isEmpty());
    }
}
