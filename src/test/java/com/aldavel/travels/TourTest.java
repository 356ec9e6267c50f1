/*
 * Drives the travel module's tour screens under Robolectric against the stub servers that the
 * TravelServers rule holds. Each test seeds tours or advances, either on the travel stub directly
 * or through servers.call. It then opens a screen as the employee or the head, clicks views and
 * dialogs, and checks the stub's recorded tours and advances against what the screens show. The
 * helpers wrap TravelScreens to open and follow activities and read list rows. pickDate and
 * confirm drive dialogs and idle the main looper so that posted work has run before the next
 * check. The tours applied in a test are numbered from 1001 in order of application.
 */
package com.aldavel.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ApplyTourActivity;
import com.aldavel.travels.activity.HodApprovalDetailsActivity;
import com.aldavel.travels.activity.HodTourListActivity;
import com.aldavel.travels.activity.MyTourListActivity;
import com.aldavel.travels.activity.TourDetailsActivity;
import com.bharatsync.communicator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.adapter.UpcomingTourAdapter;
import stubs.server.AccountServer;
import stubs.server.TravelServer;
import testing.TestAccounts;
import testing.TravelScreens;
import testing.TravelServers;

/** Tours from the travel home: apply, edit, cancel, advance, the head's approvals. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {
    /**
     * Account emails supplied by TravelServers; HOD signs in as the head who sees the approvals
     * entry, EMPLOYEE as the one applying.
     */
    private static final String EMPLOYEE = TravelServers.EMPLOYEE;
    private static final String HOD = TravelServers.HOD;

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own rule and
     * therefore its own stub servers and records.
     */
    @Rule
    public final TravelServers servers = new TravelServers();
    /**
     * Read from the rule when the instance is built, so these refer to the same stubs the rule
     * serves during the test.
     */
    private final AccountServer accounts = servers.accounts;
    private final TravelServer travel = servers.travel;

    @Before
    public void setUp() {
        // A spinner tells its listener of a selection when laid out, and only of a change, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps the real-selection behaviour from reaching other test
        // classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * entry chooses which way on from the travel home is opened; the tests pass 0 for the
     * employee's tour list, 1 for the apply form and 3 for the head's approvals.
     */
    private <T extends Activity> T openFromHome(String email, int entry, Class<T> type) {
        return TravelScreens.entry(email, accounts.url(), entry, type).get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        return TravelScreens.follow(from, type).get();
    }

    private static RecyclerView list(Activity activity, int id) {
        return TravelScreens.list(activity, id);
    }

    private static int rows(Activity activity, int id) {
        return TravelScreens.rows(activity, id);
    }

    /**
     * getChildAt counts the rows currently laid out, not adapter positions, so index is only
     * meaningful while all rows fit on screen.
     */
    private static View row(Activity activity, int list, int index, int view) {
        return list(activity, list).getChildAt(index).findViewById(view);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Adds whole days of 86400000 ms to now; the L suffix makes the product long so large offsets
     * cannot overflow int. E.g. fromToday 6 with "yyyy-MM-dd" gives the date six days on, the same
     * day pickDate(…, 6) selects.
     */
    private static String day(int fromToday, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /**
     * Clicking the field must open a DatePickerDialog that becomes the latest dialog; the target
     * day is computed with Calendar so month and year rollover are handled. Pressing OK and then
     * idling the looper lets the form's date listener fill the field before the caller continues.
     */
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

    /**
     * The second picked date becomes the tour's ToDate, toPlace its ToPlace and budget its
     * BudgetedAmount, as the first test's checks show; the from place and purpose are always Pune
     * and "Client visit".
     */
    private static void fillTour(ApplyTourActivity form, int from, int to, String toPlace, String budget) {
        pickDate(form, R.id.status_text, from);
        pickDate(form, R.id.header_text, to);
        set(form, R.id.notes_input, "Pune");
        set(form, R.id.confirm_input, toPlace);
        set(form, R.id.password_input, "Client visit");
        set(form, R.id.email_input, budget);
    }

    /**
     * The success dialog only appears after asynchronous work, so its presence is polled rather
     * than assumed; a date picker or other non-AlertDialog still being latest would fail the cast
     * without this wait.
     */
    private static void confirm() {
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appliesForTwoToursAndForAnAdvanceOnTheSecond() throws Exception {
        // Entry 1 opens the apply form; both tours are applied through this one form instance.
        ApplyTourActivity form = openFromHome(EMPLOYEE, 1, ApplyTourActivity.class);
        fillTour(form, 3, 4, "Delhi", "5000");
        form.findViewById(R.id.submit_button).performClick();
        // The success dialog carries confirmButton; closing it with closeIcon instead keeps the
        // form for a second application.
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIcon).performClick();
        // The form stays open for the next tour.
        fillTour(form, 5, 6, "Mumbai", "8000");
        form.findViewById(R.id.submit_button).performClick();
        // Both stub records and the second success dialog must exist before the checks, since the
        // second submit's answer arrives asynchronously.
        TestAccounts.waitFor(() -> travel.tours.size() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
        // The first tour was numbered 1001 and the second 1002, in the order they were submitted.
        assertEquals("Delhi", travel.tours.get(1001L).getString("ToPlace"));
        // ToDate is sent as the picked day with a midnight time part, e.g. six days on plus
        // "T00:00:00".
        assertEquals(day(6, "yyyy-MM-dd") + "T00:00:00", travel.tours.get(1002L).getString("ToDate"));
        assertEquals(8000, travel.tours.get(1002L).getInt("BudgetedAmount"));

        // Going on from the second: its details, asking for an advance.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // confirmButton on the success dialog leads to the details of the tour just applied, here
        // 1002.
        TourDetailsActivity details = follow(form, TourDetailsActivity.class);
        assertEquals("Tour no. 1002", text(details.findViewById(R.id.label10)));
        set(details, R.id.searchInput, "3000");
        // Saving with an amount in searchInput sends an advance tied to the shown tour number.
        details.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> !travel.advances.isEmpty());
        assertEquals(1002, travel.advances.get(0).getInt("TourNo"));
        assertEquals(3000, travel.advances.get(0).getInt("AdvanceAmount"));
        confirm();
        // Pressing OK on the advance's success dialog closes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aSameDayTourOfHalfAndFullDayIsRefused() {
        // Same From and To day (two days on) with different day kinds is the case the form must
        // refuse before sending.
        ApplyTourActivity form = openFromHome(EMPLOYEE, 1, ApplyTourActivity.class);
        Spinner fromKind = form.findViewById(R.id.country_spinner);
        // The from-day kind goes to 1 and then back to 0 around the dates, so with real spinner
        // selection the form's listener is told of both changes.
        fromKind.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        fillTour(form, 2, 2, "Delhi", "5000");
        fromKind.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.errorTravelNameInvalid), ShadowToast.getTextOfLatestToast());
        // The refusal happens on the device side: no tour record reached the stub.
        assertTrue(travel.tours.isEmpty());
    }

    @Test
    public void editsOnePendingTourAndCancelsTheOther() throws Exception {
        // Tour 1001 (Delhi, days 3–4) and tour 1002 (Goa, days 5–6) are both pending and upcoming,
        // and they appear in that order in the list.
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        travel.applyTour(EMPLOYEE, day(5, "yyyy-MM-dd"), day(6, "yyyy-MM-dd"), "Pune", "Goa", "Training", "8000");
        MyTourListActivity tours = openFromHome(EMPLOYEE, 0, MyTourListActivity.class);
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 2);
        // A pending upcoming tour offers Cancel and Edit, not its claims; the list has no Save.
        assertTrue(row(tours, R.id.recyclerView, 0, R.id.btnPrimaryAction).isShown() && row(tours, R.id.recyclerView, 0, R.id.btnSecondaryAction).isShown());
        assertFalse(row(tours, R.id.recyclerView, 0, R.id.btnClaims).isShown() || tours.findViewById(R.id.saveButton).isShown());

        // The secondary action is Edit: it opens the apply form filled from tour 1001.
        row(tours, R.id.recyclerView, 0, R.id.btnSecondaryAction).performClick();
        ApplyTourActivity edit = follow(tours, ApplyTourActivity.class);
        assertEquals("Delhi", text(edit.findViewById(R.id.confirm_input)));
        set(edit, R.id.confirm_input, "Chennai");
        edit.findViewById(R.id.submit_button).performClick();
        // The edit rewrites tour 1001 on the stub rather than being checked as a new number.
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optString("ToPlace").equals("Chennai"));
        confirm();
        assertTrue(edit.isFinishing());

        // The primary action of row 1 (tour 1002) is Cancel, which opens a dialog asking for a
        // remark.
        row(tours, R.id.recyclerView, 1, R.id.btnPrimaryAction).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((TextView) cancel.findViewById(R.id.et_remark)).setText("Client postponed");
        cancel.findViewById(R.id.submitRemark).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1002L).optString("Status").equals("Cancelled"));
        // The employee's reason is not the head's remark.
        assertEquals("Client postponed", travel.tours.get(1002L).getString("CancellationReason"));
        // The reason is stored as CancellationReason while HodRemark stays null.
        assertTrue(travel.tours.get(1002L).isNull("HodRemark"));
        // The upcoming list now holds the edited tour only; the history the cancelled one, with nothing to do.
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 1);
        assertEquals("Chennai", text(row(tours, R.id.recyclerView, 0, R.id.tvToPlace)));
        tours.findViewById(R.id.historyTab).performClick();
        // The history tab replaces the list's contents, so the same RecyclerView is polled for the
        // Goa row.
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 1 && text(row(tours, R.id.recyclerView, 0, R.id.tvToPlace)).equals("Goa"));
        assertEquals("Cancelled", text(row(tours, R.id.recyclerView, 0, R.id.tvStatus)));
        assertFalse(row(tours, R.id.recyclerView, 0, R.id.btnPrimaryAction).isShown() || row(tours, R.id.recyclerView, 0, R.id.btnClaims).isShown());
    }

    @Test
    public void aPendingRowReusedForACancelledTourShowsItsActions() throws Exception {
        // An ended pending tour and a cancelled one, both in the history.
        travel.applyTour(EMPLOYEE, day(-4, "yyyy-MM-dd"), day(-3, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Goa", "Training", "8000");
        // Cancelling 1002 through the stub also leaves the upcoming list empty, hence the wait for
        // emptyView.
        servers.call("tour/cancel", servers.as(EMPLOYEE).put("TourNo", "1002").put("CancellationReason", "Postponed"));
        MyTourListActivity tours = openFromHome(EMPLOYEE, 0, MyTourListActivity.class);
        TestAccounts.waitFor(() -> tours.findViewById(R.id.emptyView).isShown());
        tours.findViewById(R.id.historyTab).performClick();
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 2);
        assertEquals("Pending", text(row(tours, R.id.recyclerView, 0, R.id.tvStatus)));
        assertEquals("Cancelled", text(row(tours, R.id.recyclerView, 1, R.id.tvStatus)));
        // Freshly bound, the cancelled row's action area is visible.
        assertEquals(View.VISIBLE, row(tours, R.id.recyclerView, 1, R.id.layoutActions).getVisibility());
        // The pending row's holder is recycled for the cancelled tour, as scrolling does.
        RecyclerView list = list(tours, R.id.recyclerView);
        UpcomingTourAdapter.TourViewHolder pending = (UpcomingTourAdapter.TourViewHolder) list.findViewHolderForAdapterPosition(0);
        ((UpcomingTourAdapter) list.getAdapter()).onBindViewHolder(pending, 1);
        assertEquals("Cancelled", text(pending.itemView.findViewById(R.id.tvStatus)));
        assertEquals("a recycled row bound to a cancelled tour shows its actions",
                View.VISIBLE, pending.itemView.findViewById(R.id.layoutActions).getVisibility());
    }

    @Test
    public void anUnchangedPendingAdvanceIsNotSentAgain() throws Exception {
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        // A pending advance of 2500 already exists for tour 1001 before the list opens.
        servers.call("advance/apply", servers.as(EMPLOYEE).put("TourId", "1001").put("TourAdvance", "2500"));
        MyTourListActivity tours = openFromHome(EMPLOYEE, 0, MyTourListActivity.class);
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) == 1);
        row(tours, R.id.recyclerView, 0, R.id.btnSubmitAdvance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing submit with the amount as it stands only shows the unchanged-amount message,
        // and the stub still holds exactly one advance.
        assertEquals(tours.getString(R.string.advance_amount_unchanged), ShadowToast.getTextOfLatestToast());
        assertEquals(1, travel.advances.size());
    }

    @Test
    public void theHeadAcceptsAPendingTourFromItsDetails() throws Exception {
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        // Entry 3 is the head's approvals list, which shows the pending tour 1001.
        HodTourListActivity approvals = openFromHome(HOD, 3, HodTourListActivity.class);
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 1);
        list(approvals, R.id.item_list).getChildAt(0).performClick();
        HodApprovalDetailsActivity details = follow(approvals, HodApprovalDetailsActivity.class);
        // A pending tour shows its fields with Accept and Deny, not a status.
        assertTrue(details.findViewById(R.id.valueFive).isShown() && details.findViewById(R.id.valueEleven).isShown());
        assertEquals("Delhi", text(details.findViewById(R.id.valueEleven)));
        // labelEight acts as Accept here and valueOne is shown beside it, while valueSeven, which
        // would show a status, stays hidden for a pending tour.
        assertTrue(details.findViewById(R.id.labelEight).isShown() && details.findViewById(R.id.valueOne).isShown());
        assertFalse(details.findViewById(R.id.valueSeven).isShown());

        // The accept dialog's submit_button sends the remark and approval; the success dialog then
        // closes the details screen.
        details.findViewById(R.id.labelEight).performClick();
        Dialog accept = ShadowDialog.getLatestDialog();
        ((TextView) accept.findViewById(R.id.remark_edit)).setText("Fine");
        accept.findViewById(R.id.submit_button).performClick();
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optString("Status").equals("Approved"));
        confirm();
        assertTrue(details.isFinishing());
    }

    @Test
    public void theHeadApprovesATourAndDeniesItsAdvance() throws Exception {
        travel.applyTour(EMPLOYEE, day(3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd"), "Pune", "Delhi", "Audit", "5000");
        // With an advance applied, approving the tour leads straight on to a decision on the
        // advance.
        servers.call("advance/apply", servers.as(EMPLOYEE).put("TourId", "1001").put("TourAdvance", "2500"));
        HodTourListActivity approvals = openFromHome(HOD, 3, HodTourListActivity.class);
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 1);
        assertEquals("Employee One", text(row(approvals, R.id.item_list, 0, R.id.tvEmployeeName)));

        // Accepting from the list row uses a different dialog, whose remark is stored as the
        // tour's HodRemark.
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
        // Denying records Status Rejected with an ApprovedAmount of 0.
        assertEquals(0, travel.advances.get(0).getInt("ApprovedAmount"));
        confirm();

        // Nothing is left pending; the tour is among the approved ones.
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 0);
        // After the decisions the pending list is empty; clicking close_button here switches to
        // the approved tours, where 1001 now appears.
        approvals.findViewById(R.id.close_button).performClick();
        TestAccounts.waitFor(() -> rows(approvals, R.id.item_list) == 1);
        assertTrue(text(row(approvals, R.id.item_list, 0, R.id.tvTourNo)).endsWith("1001"));
        // Its details list the denied advance.
        list(approvals, R.id.item_list).getChildAt(0).performClick();
        HodApprovalDetailsActivity details = follow(approvals, HodApprovalDetailsActivity.class);
        // Details opened from the approved list show the tour number in valueEight and load its
        // advances into itemList asynchronously.
        assertEquals("Tour NO: 1001", text(details.findViewById(R.id.valueEight)));
        TestAccounts.waitFor(() -> rows(details, R.id.itemList) == 1);
        assertEquals("Rejected", text(row(details, R.id.itemList, 0, R.id.advance_status)));
    }
}
