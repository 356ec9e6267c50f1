package com.aldavel.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ApplyTourActivity;
import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.HodApprovalDetailsActivity;
import com.aldavel.travels.activity.HodTourListActivity;
import com.aldavel.travels.activity.MyTourListActivity;
import com.aldavel.travels.activity.TourDetailsActivity;
import com.aldavel.travels.activity.TourTravelListActivity;
import com.bharatsync.communicator.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.Accounts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core.AppSettings;
import stubs.server.AccountServer;
import stubs.server.TravelServer;
import testing.TestAccounts;
import ui.claims.ClaimTypeSheet;

/** Tours from the travel home: apply, edit, cancel, advance, the head's approvals, a tour's claims. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {
    private static final String EMPLOYEE = "emp@mail.example";
    private static final String HOD = "hod@mail.example";

    private AccountServer accounts;
    private TravelServer travel;

    @Before
    public void setUp() throws Exception {
        accounts = new AccountServer();
        accounts.start(0);
        travel = new TravelServer();
        PreferenceManager.getDefaultSharedPreferences(K9.getInstance()).edit()
                .putString("base_url", travel.start(0)).commit();
        travel.addUser(EMPLOYEE, "secret", "Employee One", 101, HOD);
        travel.addUser(HOD, "secret", "Head One", 100, "");
        AppSettings.setInstance(null);
        // A spinner tells its listener of a selection when laid out, and only of a change, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        travel.stop();
        accounts.stop();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(Activity activity, int list, int index, int view) {
        return list(activity, list).getChildAt(index).findViewById(view);
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Logs in from the home screen's menu and opens the home's entry at the index. */
    private <T extends Activity> T openFromHome(String email, int entry, Class<T> type) {
        TestAccounts.add(email, accounts.url());
        Accounts start = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(start).clickMenuItem(R.id.travel);
        TourTravelListActivity home = follow(start, TourTravelListActivity.class);
        TestAccounts.waitFor(() -> rows(home, R.id.item_list) > entry);
        list(home, R.id.item_list).getChildAt(entry).performClick();
        return follow(home, type);
    }

    private static String day(int fromToday, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static void pickDate(Activity form, int field, int fromToday) {
        form.findViewById(field).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void fillTour(ApplyTourActivity form, int from, int to, String toPlace, String budget) {
        pickDate(form, R.id.status_text, from);
        pickDate(form, R.id.header_text, to);
        set(form, R.id.notes_input, "Pune");
        set(form, R.id.confirm_input, toPlace);
        set(form, R.id.password_input, "Client visit");
        set(form, R.id.email_input, budget);
    }

    private static void confirm() {
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call to the travel server as another client of it would make; returns the answer's data. */
    private String call(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(travel.url() + "api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Connection", "close");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        } finally {
            connection.disconnect();
        }
    }

    private JSONObject as(String email) throws Exception {
        String token = call("authenticate", new JSONObject().put("EmailAddress", email).put("WebLoginCode", "secret"));
        return new JSONObject().put("EmailAddress", email).put("TokenNo", token);
    }

    @Test
    public void appliesForTwoToursAndForAnAdvanceOnTheSecond() throws Exception {
        ApplyTourActivity form = openFromHome(EMPLOYEE, 1, ApplyTourActivity.class);
        fillTour(form, 3, 4, "Delhi", "5000");
        form.findViewById(R.id.submit_button).performClick();
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIcon).performClick();
        // The form stays open for the next tour.
        fillTour(form, 5, 6, "Mumbai", "8000");
        form.findViewById(R.id.submit_button).performClick();
        TestAccounts.waitFor(() -> travel.tours.size() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
        assertEquals("Delhi", travel.tours.get(1001L).getString("ToPlace"));
        assertEquals(day(6, "yyyy-MM-dd") + "T00:00:00", travel.tours.get(1002L).getString("ToDate"));
        assertEquals(8000, travel.tours.get(1002L).getInt("BudgetedAmount"));

        // Going on from the second: its details, asking for an advance.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        TourDetailsActivity details = follow(form, TourDetailsActivity.class);
        assertEquals("Tour no. 1002", text(details.findViewById(R.id.label10)));
        set(details, R.id.searchInput, "3000");
        details.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> !travel.advances.isEmpty());
        assertEquals(1002, travel.advances.get(0).getInt("TourNo"));
        assertEquals(3000, travel.advances.get(0).getInt("AdvanceAmount"));
        confirm();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aSameDayTourOfHalfAndFullDayIsRefused() {
        ApplyTourActivity form = openFromHome(EMPLOYEE, 1, ApplyTourActivity.class);
        Spinner fromKind = form.findViewById(R.id.country_spinner);
        fromKind.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        fillTour(form, 2, 2, "Delhi", "5000");
        fromKind.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.errorTravelNameInvalid), ShadowToast.getTextOfLatestToast());
        assertTrue(travel.tours.isEmpty());
    }

    @Test
    public void editsOnePendingTourAndCancelsTheOther() throws Exception {
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        travel.applyTour(EMPLOYEE, day(5, "yyyy-MM-dd"), day(6, "yyyy-MM-dd"), "Pune", "Goa", "Training", "8000");
        MyTourListActivity tours = openFromHome(EMPLOYEE, 0, MyTourListActivity.class);
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 2);

        row(tours, R.id.recyclerView, 0, R.id.btnSecondaryAction).performClick();
        ApplyTourActivity edit = follow(tours, ApplyTourActivity.class);
        assertEquals("Delhi", text(edit.findViewById(R.id.confirm_input)));
        set(edit, R.id.confirm_input, "Chennai");
        edit.findViewById(R.id.submit_button).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optString("ToPlace").equals("Chennai"));
        confirm();
        assertTrue(edit.isFinishing());

        row(tours, R.id.recyclerView, 1, R.id.btnPrimaryAction).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((TextView) cancel.findViewById(R.id.et_remark)).setText("Client postponed");
        cancel.findViewById(R.id.submitRemark).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1002L).optString("Status").equals("Cancelled"));
        assertEquals("Client postponed", travel.tours.get(1002L).getString("HodRemark"));
        // The upcoming list now holds the edited tour only.
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 1);
        assertEquals("Chennai", text(row(tours, R.id.recyclerView, 0, R.id.tvToPlace)));
    }

    @Test
    public void theHeadApprovesATourAndDeniesItsAdvance() throws Exception {
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        call("advance/apply", as(EMPLOYEE).put("TourId", "1001").put("TourAdvance", "2500"));
        HodTourListActivity approvals = openFromHome(HOD, 3, HodTourListActivity.class);
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 1);
        assertEquals("Employee One", text(row(approvals, R.id.item_list, 0, R.id.tvEmployeeName)));

        row(approvals, R.id.item_list, 0, R.id.btnAccept).performClick();
        Dialog accept = ShadowDialog.getLatestDialog();
        ((TextView) accept.findViewById(R.id.remarkEditText)).setText("Go ahead");
        accept.findViewById(R.id.okayButton).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optString("Status").equals("Approved"));
        assertEquals("Go ahead", travel.tours.get(1001L).getString("HodRemark"));
        // The tour asked for an advance: the head decides on it next, and denies it.
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() != accept && ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        TestAccounts.waitFor(() -> travel.advances.get(0).optString("Status").equals("Rejected"));
        assertEquals(0, travel.advances.get(0).getInt("ApprovedAmount"));
        confirm();

        // Nothing is left pending; the tour is among the approved ones.
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 0);
        approvals.findViewById(R.id.close_button).performClick();
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 1);
        assertTrue(text(row(approvals, R.id.item_list, 0, R.id.tvTourNo)).endsWith("1001"));
        // Its details list the denied advance.
        list(approvals, R.id.item_list).getChildAt(0).performClick();
        HodApprovalDetailsActivity details = follow(approvals, HodApprovalDetailsActivity.class);
        assertEquals("Tour NO: 1001", text(details.findViewById(R.id.valueEight)));
        TestAccounts.waitFor(() -> rows(details, R.id.itemList) == 1);
        assertEquals("Rejected", text(row(details, R.id.itemList, 0, R.id.advance_status)));
    }

    @Test
    public void theClaimsOfATourAreListedOneDeletedAndTheRestSubmitted() throws Exception {
        travel.applyTour(EMPLOYEE, day(0, "yyyy-MM-dd"), day(1, "yyyy-MM-dd"), "Pune", "Nagpur", "Sales meet", "6000");
        call("tour/approve", as(HOD).put("TourNo", "1001").put("Status", 1).put("Remark", "ok"));
        JSONObject employee = as(EMPLOYEE);
        call("expense/food", new JSONObject(employee.toString()).put("TourNo", "1001").put("SubExpenseId", "31").put("Amount", "450").put("ExpenseDate", day(0, "yyyy-MM-dd")));
        call("expense/food", new JSONObject(employee.toString()).put("TourNo", "1001").put("SubExpenseId", "32").put("Amount", "900").put("ExpenseDate", day(0, "yyyy-MM-dd")));
        MyTourListActivity tours = openFromHome(EMPLOYEE, 0, MyTourListActivity.class);
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 1);
        row(tours, R.id.recyclerView, 0, R.id.btnClaims).performClick();
        ClaimListActivity claims = follow(tours, ClaimListActivity.class);

        // Opened from the tour list, the claim kinds are offered at once.
        shadowOf(Looper.getMainLooper()).idle();
        ClaimTypeSheet sheet = (ClaimTypeSheet) claims.getSupportFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(R.id.summary_subtitle_text).performClick();
        Intent food = shadowOf(claims).getNextStartedActivity();
        assertEquals("com.aldavel.travels.activity.FoodClaimActivity", food.getComponent().getClassName());
        assertEquals("1001", food.getBundleExtra("intent_bundle").getString("tourNo"));

        TestAccounts.waitFor(() -> rows(claims, R.id.item_list) == 2);
        row(claims, R.id.item_list, 1, R.id.button).performClick();
        confirm();
        TestAccounts.waitFor(() -> travel.claims.size() == 1);
        confirm();
        TestAccounts.waitFor(() -> rows(claims, R.id.item_list) == 1);
        assertEquals("₹ 450.0", text(row(claims, R.id.item_list, 0, R.id.tv_total_amout)));

        claims.findViewById(R.id.secondary_button).performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals("Total: ₹450", text(submit.findViewById(R.id.grandTotal)));
        ((CheckBox) submit.findViewById(R.id.check_box)).setChecked(true);
        submit.findViewById(R.id.submitBtn).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optBoolean("ExpenseStatus"));
        assertEquals(450, travel.tours.get(1001L).getInt("ExpenseAmount"));
    }
}
