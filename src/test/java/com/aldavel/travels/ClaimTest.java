/*
 * Robolectric tests of a tour's claims against stub servers. An employee adds food and transport
 * claims from the claim list, deletes one, opens a bill and submits the rest; the head then
 * accepts one and rejects the other with a final remark. Other tests check that a zero or
 * lone-point amount is refused on the device, and that claims submitted straight through the
 * server show as in process under an approved tour. Most steps wait with TestAccounts.waitFor,
 * since server answers arrive later.
 */
package com.aldavel.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.ExpenseDetailsActivity;
import com.aldavel.travels.activity.FoodClaimActivity;
import com.aldavel.travels.activity.HodApprovalDetailsActivity;
import com.aldavel.travels.activity.HodTourListActivity;
import com.aldavel.travels.activity.ImageViewActivity;
import com.aldavel.travels.activity.TransportClaimActivity;
import com.bharatsync.communicator.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AccountServer;
import stubs.server.TravelServer;
import testing.TestAccounts;
import testing.TravelScreens;
import testing.TravelServers;

/** Claims of a tour from the employee's tour list to the head's review, each form as the claim kinds open it. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {
    private static final String EMPLOYEE = TravelServers.EMPLOYEE;
    /**
     * The employee claims and the head reviews; both are accounts known to the rule's servers.
     */
    private static final String HOD = TravelServers.HOD;

    @Rule
    public final TravelServers servers = new TravelServers();
    /**
     * Read from the rule at construction; this needs servers declared above, since field
     * initializers run in order.
     */
    private final AccountServer accounts = servers.accounts;
    private final TravelServer travel = servers.travel;

    private static RecyclerView list(ExpenseDetailsActivity activity) {
        return TravelScreens.list(activity, R.id.recyclerView);
    }

    /** Accepts or denies the row's expense with a remark in the dialog that opens. */
    private static void decide(ExpenseDetailsActivity activity, int row, int button, String remark) {
        // row is a child index of the RecyclerView, so only laid-out rows count; button is
        // tvAccept or tvDeny.
        list(activity).getChildAt(row).findViewById(button).performClick();
        // Idle so the remark dialog is created before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The remark dialog is read by view ids rather than as an AlertDialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(remark);
        // btn_submit sends the decision; the caller waits for the server to record it.
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    private static void confirm() {
        // Waits for a showing AlertDialog, since it follows a server answer; OK then dismisses it.
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo(int mark) throws Exception {
        File photo = File.createTempFile("bill", ".jpg");
        // The mark byte keeps each photo's bytes distinct, so the stored bill can be matched to
        // its file.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) mark, (byte) 0xFF, (byte) 0xD9});
        return photo;
    }

    /** Taps the bill, picks the gallery in the chooser and gives it the photo; the cropper hands it back. */
    private static void attach(Activity form, int billView, File photo) {
        form.findViewById(billView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity screen = shadowOf(form);
        // The gallery request started by that choice.
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        // The gallery answers with the photo's file Uri.
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The form then asks the cropper; a real CropImageActivity is built from that request and
        // its result handed back.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idle so the form's work after cropping runs before the caller saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickToday(Activity form, int dateView) {
        // The picker opens on today; pressing its OK keeps that day.
        form.findViewById(dateView).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Back on the claim list from a form: it reloads the tour's claims. */
    private static void backOn(ActivityController<ClaimListActivity> claims, int count) {
        // Pausing and resuming makes the list reload; count is the row count it must reach.
        claims.pause().resume();
        TestAccounts.waitFor(() -> TravelScreens.rows(claims.get(), R.id.item_list) == count);
    }

    @Test
    public void claimsOfATourAreAddedOneDeletedTheRestSubmittedAndReviewedByTheHead() throws Exception {
        // Tour 1001, approved and dated today, must exist before the claim list opens.
        servers.approvedTourOfToday();
        // The controller is kept so backOn can pause and resume the list.
        ActivityController<ClaimListActivity> claims = TravelScreens.claims(EMPLOYEE, accounts.url());

        // A food claim with its bill.
        FoodClaimActivity food = TravelScreens.claimForm(claims.get(), R.id.summary_subtitle_text, FoodClaimActivity.class).get();
        ((Spinner) food.findViewById(R.id.categorySpinner)).setSelection(1);
        // Food position 1 and today; 2 persons, an amount of 450 and a remark follow.
        pickToday(food, R.id.actionsLayout);
        ((EditText) food.findViewById(R.id.phoneInput)).setText("2");
        ((EditText) food.findViewById(R.id.emailInput)).setText("450");
        ((EditText) food.findViewById(R.id.nameInput)).setText("Lunch with client");
        // Mark 1: this bill's bytes are checked after submission.
        File foodBill = photo(1);
        attach(food, R.id.scanButton, foodBill);
        food.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> travel.claims.size() == 1);
        backOn(claims, 1);
        // A new claim reads Not submitted until the tour's claims are submitted.
        assertEquals("Not submitted", ((TextView) TravelScreens.list(claims.get(), R.id.item_list).getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // A transport claim with its bill.
        claims.get().findViewById(R.id.primary_button).performClick();
        // Idle so whatever primary_button opens is shown before a kind is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // summary_title_text opens the transport form.
        TransportClaimActivity transport = TravelScreens.claimForm(claims.get(), R.id.summary_title_text, TransportClaimActivity.class).get();
        fill(transport, "350");
        attach(transport, R.id.bill_image, photo(2));
        transport.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> travel.claims.size() == 2);
        backOn(claims, 2);

        // A third one, deleted again from the list.
        claims.get().findViewById(R.id.primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransportClaimActivity extra = TravelScreens.claimForm(claims.get(), R.id.summary_title_text, TransportClaimActivity.class).get();
        fill(extra, "90");
        attach(extra, R.id.bill_image, photo(3));
        extra.findViewById(R.id.saveButton).performClick();
        // The 90 claim is stored; it is deleted next.
        TestAccounts.waitFor(() -> travel.claims.size() == 3);
        backOn(claims, 3);
        // Finds the 90 claim by its amount text rather than by position: 450 and 350 don't contain
        // 90, so only that row's delete button is pressed.
        for (int row = 0; row < 3; row++) {
            // A row without tvAmount is skipped.
            View amount = TravelScreens.list(claims.get(), R.id.item_list).getChildAt(row).findViewById(R.id.tvAmount);
            if (amount != null && ((TextView) amount).getText().toString().contains("90")) {
                TravelScreens.list(claims.get(), R.id.item_list).getChildAt(row).findViewById(R.id.button).performClick();
            }
        }
        // The first confirm answers the delete question; the stub then holds 2 claims.
        confirm();
        TestAccounts.waitFor(() -> travel.claims.size() == 2);
        // The second confirm dismisses the answer alert, after which the list shows 2 rows.
        confirm();
        TestAccounts.waitFor(() -> TravelScreens.rows(claims.get(), R.id.item_list) == 2);
        // Each claim's bill opens full screen from the server.
        TravelScreens.list(claims.get(), R.id.item_list).getChildAt(0).findViewById(R.id.btnFileView).performClick();
        // The bill viewer is followed from the claims screen.
        ImageViewActivity bill = TravelScreens.follow(claims.get(), ImageViewActivity.class).get();
        // The url must be the stub's bills/ path plus a number; stripping trailing digits turns
        // bills/2 into bills/.
        assertEquals(travel.url() + "bills/", bill.getIntent().getStringExtra("url").replaceAll("\\d+$", ""));
        // The viewer's title starts with the tour number and two spaces.
        assertTrue(((TextView) bill.findViewById(R.id.title_text)).getText().toString().startsWith("Tour no. 1001  "));

        // Submitted with the declaration.
        claims.get().findViewById(R.id.secondary_button).performClick();
        // The submit dialog; its declaration box is checked before submitBtn is pressed.
        android.app.Dialog submit = ShadowDialog.getLatestDialog();
        ((CheckBox) submit.findViewById(R.id.check_box)).setChecked(true);
        submit.findViewById(R.id.submitBtn).performClick();
        // Waits until the stub marks tour 1001's expenses as submitted.
        TestAccounts.waitFor(() -> travel.tours.get(1001L).optBoolean("ExpenseStatus"));
        // 800 is 450 + 350: the deleted 90 claim is not counted.
        assertEquals(800, travel.tours.get(1001L).getInt("ExpenseAmount"));
        // The first stored bill is the food photo, byte for byte.
        org.junit.Assert.assertArrayEquals(Files.readAllBytes(foodBill.toPath()), travel.bills.get(1));

        // The head finds the submitted claims among the approvals, accepts the food and rejects the transport.
        HodTourListActivity approvals = TravelScreens.entry(HOD, accounts.url(), 3, HodTourListActivity.class).get();
        // The head's list shows the one tour with submitted claims.
        TestAccounts.waitFor(() -> TravelScreens.rows(approvals, R.id.item_list) == 1);
        TravelScreens.list(approvals, R.id.item_list).getChildAt(0).performClick();
        // Tapping the tour opens its expenses for review.
        ExpenseDetailsActivity review = TravelScreens.follow(approvals, ExpenseDetailsActivity.class).get();
        // Both remaining claims are listed once the adapter is set.
        TestAccounts.waitFor(() -> list(review).getAdapter() != null && list(review).getAdapter().getItemCount() == 2);
        // Row 0 is the food claim, stored as claim 1; accepting it sets its HodStatus on the stub.
        decide(review, 0, R.id.tvAccept, "Bill is fine");
        TestAccounts.waitFor(() -> travel.claims.get(1).optString("HodStatus").equals("Approved"));
        // Closing the answer reloads the list.
        RecyclerView.Adapter<?> before = list(review).getAdapter();
        // Dismissing the answer alert reloads the list, seen as a new adapter.
        confirm();
        TestAccounts.waitFor(() -> list(review).getAdapter() != before);

        // Pending expenses come first; the last pending one asks for a final remark as well.
        decide(review, 0, R.id.tvDeny, "No taxi receipt");
        // Row 0 is now the transport claim, the last pending one, so denying it opens another
        // dialog asking for the tour's final remark.
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        ((EditText) last.findViewById(R.id.et_final_remark)).setText("One of two passed");
        last.findViewById(R.id.btn_submit).performClick();
        TestAccounts.waitFor(() -> travel.claims.get(2).optString("HodStatus").equals("Rejected"));
        // The rejection remark is stored on the claim, and the final remark on the tour.
        assertEquals("No taxi receipt", travel.claims.get(2).getString("ExpenseRemark"));
        assertEquals("One of two passed", travel.tours.get(1001L).getString("HodFinalRemark"));
    }

    /** Fills the form: the first transport kind, today, the places and the amount. */
    private static void fill(TransportClaimActivity form, String amount) {
        ((android.widget.Spinner) form.findViewById(R.id.expense_type_spinner)).setSelection(1);
        form.findViewById(R.id.date_button).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.from_place_input)).setText("Pune station");
        ((EditText) form.findViewById(R.id.to_place_input)).setText("Client office");
        ((EditText) form.findViewById(R.id.kilometer_input)).setText("18");
        ((EditText) form.findViewById(R.id.amount_input)).setText(amount);
        ((EditText) form.findViewById(R.id.remark_input)).setText("Taxi");
        // Idle so the form's posted work runs before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClaimOfNoAmountIsNotSent() throws Exception {
        servers.approvedTourOfToday();
        ClaimListActivity claims = TravelScreens.claims(EMPLOYEE, accounts.url()).get();
        TransportClaimActivity form = TravelScreens.claimForm(claims, R.id.summary_title_text, TransportClaimActivity.class).get();
        // The amount is typed as "0".
        fill(form, "0");
        // The save button is shown, so the refusal comes from checking the value.
        assertTrue(form.findViewById(R.id.saveButton).isShown());
        form.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The amount can not be zero", ShadowToast.getTextOfLatestToast());
        // Nothing reached the stub.
        assertEquals(0, travel.claims.size());
    }

    @Test
    public void aClaimWhoseAmountIsOnlyADecimalPointIsNotSent() throws Exception {
        servers.approvedTourOfToday();
        ClaimListActivity claims = TravelScreens.claims(EMPLOYEE, accounts.url()).get();
        TransportClaimActivity form = TravelScreens.claimForm(claims, R.id.summary_title_text, TransportClaimActivity.class).get();
        // A lone decimal point is refused with the transport_enter_amount message.
        fill(form, ".");
        form.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.transport_enter_amount), ShadowToast.getTextOfLatestToast());
        assertEquals(0, travel.claims.size());
    }

    @Test
    public void theHeadSeesTheSubmittedClaimsOfAnApprovedTourInProcess() throws Exception {
        servers.approvedTourOfToday();
        // servers.as gives a JSON body for the employee. JSONObject.put changes and returns that
        // same object, so the transport fields added next also go with the submit call.
        org.json.JSONObject employee = servers.as(EMPLOYEE).put("TourNo", "1001");
        // Adds one 350 transport claim for today straight through the stub server, without the
        // screens.
        servers.call("expense/transport", employee.put("SubExpenseId", "11").put("KiloMeter", "18").put("Amount", "350")
                .put("ExpenseDate", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date())));
        servers.call("expense/submit", employee);
        HodTourListActivity approvals = TravelScreens.entry(HOD, accounts.url(), 3, HodTourListActivity.class).get();
        // The submitted claims are pending; the tour itself is among the approved ones.
        TestAccounts.waitFor(() -> TravelScreens.rows(approvals, R.id.item_list) == 1);
        // The first list shows pending items; its adapter is kept to tell when the list changes.
        RecyclerView.Adapter<?> pending = TravelScreens.list(approvals, R.id.item_list).getAdapter();
        // close_button switches the list; the wait needs a new adapter holding one row, the
        // approved tour.
        approvals.findViewById(R.id.close_button).performClick();
        TestAccounts.waitFor(() -> TravelScreens.list(approvals, R.id.item_list).getAdapter() != pending && TravelScreens.rows(approvals, R.id.item_list) == 1);
        TravelScreens.list(approvals, R.id.item_list).getChildAt(0).performClick();
        // Tapping that row opens the tour's approval details.
        HodApprovalDetailsActivity details = TravelScreens.follow(approvals, HodApprovalDetailsActivity.class).get();
        // A decided tour shows its status and its claims, not Accept and Deny.
        assertTrue(details.findViewById(R.id.valueSeven).isShown() && details.findViewById(R.id.actionButton).isShown());
        // For a decided tour, valueSeven and actionButton show while labelEight stays hidden.
        assertFalse(details.findViewById(R.id.labelEight).isShown());
        // actionButton leads to the tour's claims.
        details.findViewById(R.id.actionButton).performClick();
        ClaimListActivity claims = TravelScreens.follow(details, ClaimListActivity.class).get();
        TestAccounts.waitFor(() -> TravelScreens.rows(claims, R.id.item_list) == 1);
        // A submitted claim reads In process.
        assertEquals("In process", ((TextView) TravelScreens.list(claims, R.id.item_list).getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
    }
}
