package com.aldavel.travels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ExpenseDetailsActivity;
import com.aldavel.travels.activity.TransportClaimActivity;
import com.aldavel.travels.respones.Data;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.bharatsync.communicator.R;
import com.melletix.k9.K9;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppSettings;
import app.core.ExpenseOptions;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubs.server.TravelServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ClaimTest {
    private static final String EMPLOYEE = "emp@mail.example";
    private static final String HOD = "hod@mail.example";

    private TravelServer travel;

    @Before
    public void setUp() throws Exception {
        travel = new TravelServer();
        PreferenceManager.getDefaultSharedPreferences(K9.getInstance()).edit()
                .putString("base_url", travel.start(0)).commit();
        travel.addUser(EMPLOYEE, "secret", "Employee One", 101, HOD);
        travel.addUser(HOD, "secret", "Head One", 100, "");
        AppSettings.setInstance(null);
    }

    @After
    public void tearDown() {
        travel.stop();
    }

    /** A call to the travel server as another client of it would make. */
    private JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(travel.url() + "api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // No kept-alive connection outlives the server for a later test's server on the same port.
        connection.setRequestProperty("Connection", "close");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private JSONObject as(String email, String token) throws Exception {
        return new JSONObject().put("EmailAddress", email).put("TokenNo", token);
    }

    /** The head of department logged in, reviewing tour 1001 with two submitted food claims. */
    private ExpenseDetailsActivity openSubmittedClaims() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        travel.applyTour(EMPLOYEE, day, day, "Pune", "Nagpur", "Sales meet", "6000");
        String employee = call("authenticate", new JSONObject().put("EmailAddress", EMPLOYEE).put("WebLoginCode", "secret")).getString("data");
        String hod = call("authenticate", new JSONObject().put("EmailAddress", HOD).put("WebLoginCode", "secret")).getString("data");
        call("tour/approve", as(HOD, hod).put("TourNo", "1001").put("Status", 1).put("Remark", "ok"));
        call("expense/food", as(EMPLOYEE, employee).put("TourNo", "1001").put("SubExpenseId", "31").put("Amount", "450").put("ExpenseDate", day));
        call("expense/food", as(EMPLOYEE, employee).put("TourNo", "1001").put("SubExpenseId", "32").put("Amount", "900").put("ExpenseDate", day));
        call("expense/submit", as(EMPLOYEE, employee).put("TourNo", 1001));

        AppSettings settings = AppSettings.getInstance();
        settings.setStartDate(travel.url());
        settings.setTravelType(HOD);
        settings.setToLocation(hod);
        Bundle bundle = new Bundle();
        bundle.putString("tourNo", "1001");
        ExpenseDetailsActivity activity = Robolectric.buildActivity(ExpenseDetailsActivity.class,
                new Intent().putExtra("intent_bundle", bundle)).setup().get();
        TestAccounts.waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(ExpenseDetailsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Accepts or denies the row's expense with a remark in the dialog that opens. */
    private static void decide(ExpenseDetailsActivity activity, int row, int button, String remark) {
        list(activity).getChildAt(row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(remark);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theHeadApprovesOneExpenseAndRejectsTheOtherWithARemark() throws Exception {
        ExpenseDetailsActivity activity = openSubmittedClaims();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        decide(activity, 0, R.id.tvAccept, "Bill is fine");
        TestAccounts.waitFor(() -> travel.claims.get(1).optString("HodStatus").equals("Approved"));
        // Closing the answer reloads the list.
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestAccounts.waitFor(() -> list(activity).getAdapter() != before);

        // Pending expenses come first; the last pending one asks for a final remark as well.
        decide(activity, 0, R.id.tvDeny, "No bill for dinner");
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        ((EditText) last.findViewById(R.id.et_final_remark)).setText("One of two passed");
        last.findViewById(R.id.btn_submit).performClick();
        TestAccounts.waitFor(() -> travel.claims.get(2).optString("HodStatus").equals("Rejected"));
        assertEquals("No bill for dinner", travel.claims.get(2).getString("ExpenseRemark"));
        assertEquals("One of two passed", travel.tours.get(1001L).getString("HodFinalRemark"));
    }

    /** The employee logged in with approved tour 1001 of today, on the transport form of it. */
    private TransportClaimActivity openTransportForm() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        travel.applyTour(EMPLOYEE, day, day, "Pune", "Nagpur", "Sales meet", "6000");
        String employee = call("authenticate", new JSONObject().put("EmailAddress", EMPLOYEE).put("WebLoginCode", "secret")).getString("data");
        String hod = call("authenticate", new JSONObject().put("EmailAddress", HOD).put("WebLoginCode", "secret")).getString("data");
        call("tour/approve", as(HOD, hod).put("TourNo", "1001").put("Status", 1).put("Remark", "ok"));
        // The expense kinds as the claim list loads them.
        List<Data> kinds = new ArrayList<>();
        org.json.JSONArray master = call("expense/master", as(EMPLOYEE, employee)).getJSONArray("data");
        for (int i = 0; i < master.length(); i++) {
            JSONObject row = master.getJSONObject(i);
            kinds.add(new Data(row.getInt("ExpenseId"), row.getString("ExpenseName"), row.getInt("SubTypeId"), row.getString("SubName")));
        }
        ExpenseOptions.instance.setDataList(kinds);
        AppSettings settings = AppSettings.getInstance();
        settings.setStartDate(travel.url());
        settings.setTravelType(EMPLOYEE);
        settings.setToLocation(employee);
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        Bundle bundle = new Bundle();
        bundle.putString("tourNo", "1001");
        bundle.putString("employeeCode", "101");
        bundle.putString("fromDate", today);
        bundle.putString("toDate", today);
        return Robolectric.buildActivity(TransportClaimActivity.class, new Intent().putExtra("intent_bundle", bundle)).setup().get();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransportClaimIsPostedWithTheBillPhotoPickedFromTheGallery() throws Exception {
        TransportClaimActivity form = openTransportForm();
        fill(form, "350");
        File photo = File.createTempFile("bill", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        form.findViewById(R.id.bill_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity screen = shadowOf(form);
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper hands back the picture it was given.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        form.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> !travel.claims.isEmpty());
        JSONObject claim = travel.claims.get(1);
        assertEquals("Transport Expense : Car", claim.getString("ExpenseName") + " : " + claim.getString("SubExpense"));
        assertEquals(350.0, claim.getDouble("Amount"), 0);
        assertEquals(18, claim.getInt("KiloMeter"));
        assertEquals(travel.url() + "bills/1", claim.getString("ExpensePhoto"));
        org.junit.Assert.assertArrayEquals(Files.readAllBytes(photo.toPath()), travel.bills.get(1));
    }

    @Test
    public void aClaimOfNoAmountIsNotSent() throws Exception {
        TransportClaimActivity form = openTransportForm();
        fill(form, "0");
        form.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The amount can not be zero", ShadowToast.getTextOfLatestToast());
        assertEquals(0, travel.claims.size());
    }
}
