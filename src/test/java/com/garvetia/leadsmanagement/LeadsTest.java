/*
 * Robolectric tests walk the lead-management screens end to end against a local AccountServer. The
 * home screen opens the dashboard, the dashboard opens the add screen, submitting a lead opens the
 * list, and a list card opens the details. setUp starts the server, registers the test account
 * against it and turns lead management on; tearDown stops the server. The helpers open each
 * started intent only after checking that it targets the expected activity, and they read row
 * texts by forcing a RecyclerView layout. The tests check dashboard counts and totals, list
 * contents and order, history entries, contact and file picking, and validation that keeps refused
 * leads off the server.
 */
package com.garvetia.leadsmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.himangi.imagepreview.ImagePreviewActivity;
import com.himangi.imagepreview.PreviewFile;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.utility.LocalePrefs;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    /** The device's contacts: one person with a phone number and an e-mail address. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query with one row holding the name and a second value: a phone number
         * when the URI path contains "phones", an e-mail otherwise, so the picker sees one contact
         * that has both.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Meera Shah", uri.getPath().contains("phones") ? "+919800011122" : "meera@initech.example"});
            return cursor;
        }

        /**
         * The other provider operations store nothing; only query matters to the picker.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Account address shared by setUp, the account registration and the lead-management
     * preference.
     */
    private static final String EMAIL = "seller@mail.example";
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Port 0 is passed to start, and the value it returns is registered as this account's
        // server location before any screen is built.
        TestAccounts.add(EMAIL, server.start(0));
        // Turns lead management on with "1" for this account before any screen reads it.
        LocalePrefs.setLeadManagementEnabled(RuntimeEnvironment.getApplication(), "1", EMAIL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs everything queued on the main looper, such as spinner selection callbacks and dialog
     * button handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens start their next activity only after asynchronous work, so this polls until a start
     * is recorded and then consumes it.
     */
    private static Intent next(Activity activity) {
        TestAccounts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the started intent targets a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen's menu entry opens the dashboard; it settles after its first summary. */
    private ActivityLeadsDashboard openDashboard() {
        // The dashboard is reached through the home screen's menu, so it receives the intent the
        // app itself builds.
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.leads_dashboard);
        ActivityLeadsDashboard dashboard = open(ActivityLeadsDashboard.class, shadowOf(home).getNextStartedActivity());
        // Tests compare exact texts right after this returns, so both the loaded flag and a
        // non-empty total are awaited.
        TestAccounts.waitFor(() -> dashboard.dataLoaded && dashboard.totalLeadsText.getText().length() > 0);
        return dashboard;
    }

    /**
     * Picks the first item whose label starts with the prefix and idles so the selection listener
     * runs; a missing item fails the test rather than leaving the selection unchanged.
     */
    private static void select(Spinner spinner, String startsWith) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(startsWith)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + startsWith);
    }

    /**
     * Opens the add screen from the dashboard button and fills every field but does not submit, so
     * validation tests can submit incomplete data.
     */
    private static ActivityAddLeads fill(ActivityLeadsDashboard dashboard, String company, String type, String amount) {
        dashboard.findViewById(R.id.btn_add_order).performClick();
        ActivityAddLeads add = open(ActivityAddLeads.class, next(dashboard));
        // Position 1 is chosen in the service and country spinners; idling lets their callbacks
        // run before the service type is chosen by its label.
        add.serviceSpinner.setSelection(1);
        ((Spinner) add.findViewById(R.id.country_spinner)).setSelection(1);
        idle();
        select(add.serviceTypeSpinner, type);
        add.companyName.setText(company);
        add.personName.setText("Ravi Kumar");
        // The e-mail is built from the company name in lower case, so each company gets its own
        // address.
        add.email.setText("ravi@" + company.toLowerCase() + ".example");
        add.mobile.setText("+919876543210");
        add.city.setText("Pune");
        add.amount.setText(amount);
        return add;
    }

    /** Adds a lead through the add screen; returns the list it opens. */
    private static ActivityLeadsList addLead(ActivityLeadsDashboard dashboard, String company, String type, String amount) {
        ActivityAddLeads add = fill(dashboard, company, type, amount);
        // Once the lead is saved, the add screen starts the list screen, which next waits for.
        add.submitButton.performClick();
        return open(ActivityLeadsList.class, next(add));
    }

    /**
     * Without an attached window the RecyclerView has no child views, so it is measured and laid
     * out in a 1000 by 4000 pixel area; only rows that fit there are read, in screen order.
     */
    private static List<String> texts(RecyclerView recycler, int id) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Adds two leads of different types and checks the dashboard summary, the per-type cards and
     * the list order.
     */
    @Test
    public void twoLeadsAddedFromTheHomeScreenAreCountedByTypeAndListed() {
        ActivityLeadsDashboard dashboard = openDashboard();
        // A fresh server holds no leads.
        assertEquals("Total leads : 0", dashboard.totalLeadsText.getText().toString());
        ActivityLeadsList afterAdd = addLead(dashboard, "Acme", "HOT", "50000");
        // The first lead is awaited before the second is added, so the later list order is not
        // left to timing.
        TestAccounts.waitFor(() -> afterAdd.leadsRecycler.getAdapter().getItemCount() == 1);
        addLead(dashboard, "Globex", "COLD", "20000");

        // The add screens ran as separately built activities, so the dashboard never got their
        // results; feeding it an OK result makes it reload.
        shadowOf(dashboard).receiveResult(new Intent(dashboard, ActivityAddLeads.class), Activity.RESULT_OK, new Intent());
        TestAccounts.waitFor(() -> dashboard.totalLeadsText.getText().toString().equals("Total leads : 2"));
        RecyclerView cards = dashboard.findViewById(R.id.lead_status_recycler);
        // One status card per type, each counting a single lead.
        assertEquals(List.of("HOT", "COLD"), texts(cards, R.id.tv_status_type));
        assertEquals(List.of("Leads : 1", "Leads : 1"), texts(cards, R.id.tv_status_count));
        // 50000 plus 20000 is shown as a rupee total with a thousands separator.
        assertEquals("₹70,000", dashboard.totalAmountText.getText().toString());

        dashboard.viewListButton.performClick();
        ActivityLeadsList list = open(ActivityLeadsList.class, next(dashboard));
        TestAccounts.waitFor(() -> list.leadsRecycler.getAdapter().getItemCount() == 2);
        // The list shows the most recently added company first.
        assertEquals(List.of("Globex", "Acme"), texts(list.leadsRecycler, R.id.tv_company));
    }

    @Test
    public void aStatusCardOpensTheListOfItsType() {
        ActivityLeadsDashboard dashboard = openDashboard();
        addLead(dashboard, "Acme", "HOT", "50000");
        addLead(dashboard, "Globex", "COLD", "20000");
        shadowOf(dashboard).receiveResult(new Intent(dashboard, ActivityAddLeads.class), Activity.RESULT_OK, new Intent());
        TestAccounts.waitFor(() -> dashboard.totalLeadsText.getText().toString().equals("Total leads : 2"));
        RecyclerView cards = dashboard.findViewById(R.id.lead_status_recycler);
        // Called only to lay out the cards, so getChildAt can return them.
        texts(cards, R.id.tv_status_type);
        // Card 1 is the second type added, so its list holds only the second lead.
        cards.getChildAt(1).findViewById(R.id.layout_status).performClick();
        ActivityLeadsList list = open(ActivityLeadsList.class, next(dashboard));
        // Waits for the progress view to be gone as well as for rows, so the rows asserted come
        // from the finished load.
        TestAccounts.waitFor(() -> list.leadsRecycler.getAdapter().getItemCount() > 0 && list.progress.getVisibility() == View.GONE);
        assertEquals(List.of("Globex"), texts(list.leadsRecycler, R.id.tv_company));
    }

    @Test
    public void anActivityAndAStatusChangeShowInTheLeadsHistory() {
        // Calendar write permission is granted before any screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ActivityLeadsList list = addLead(openDashboard(), "Acme", "HOT", "50000");
        TestAccounts.waitFor(() -> list.leadsRecycler.getAdapter().getItemCount() == 1);
        texts(list.leadsRecycler, R.id.tv_company);
        // The card_lead view inside the first row opens the lead's details.
        list.leadsRecycler.getChildAt(0).findViewById(R.id.card_lead).performClick();
        Intent detailsIntent = next(list);
        ActivityLeadDetails details = open(ActivityLeadDetails.class, detailsIntent);
        TestAccounts.waitFor(() -> details.progressLayout.getVisibility() == View.GONE);

        details.addActivityButton.performClick();
        Dialog activityDialog = ShadowDialog.getLatestDialog();
        // The activity dialog gets its type by label prefix, a date written straight onto the
        // button text in day/month/year hour:minute form, and a remark.
        select(activityDialog.findViewById(R.id.activitySpinner), "Visited");
        ((Button) activityDialog.findViewById(R.id.actionDateButton)).setText("18/12/2026 10:30");
        ((EditText) activityDialog.findViewById(R.id.remarkInput)).setText("Met the buyer");
        activityDialog.findViewById(R.id.addButton).performClick();
        // The visit appears in the details' action list once it has been saved.
        TestAccounts.waitFor(() -> details.actionList.size() == 1);

        // Choosing WON in the status spinner opens a second dialog asking for order details.
        select(details.statusSpinner, "WON");
        Dialog wonDialog = ShadowDialog.getLatestDialog();
        ((EditText) wonDialog.findViewById(R.id.orderNumberInput)).setText("PO-17");
        ((EditText) wonDialog.findViewById(R.id.amountInput)).setText("45000");
        ((EditText) wonDialog.findViewById(R.id.remarkInput)).setText("Signed");
        wonDialog.findViewById(R.id.orderDateButton).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        wonDialog.findViewById(R.id.submitButton).performClick();
        TestAccounts.waitFor(() -> details.statusText.getText().toString().equals("WON"));
        // Going back from the details sets RESULT_OK; replaying that result on the list makes it
        // reload and show the new status.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(list).receiveResult(detailsIntent, Activity.RESULT_OK, new Intent());
        // The list shows the status by its first letter.
        TestAccounts.waitFor(() -> texts(list.leadsRecycler, R.id.tv_lead_status).equals(List.of("W")));

        list.leadsRecycler.getChildAt(0).findViewById(R.id.card_lead).performClick();
        ActivityLeadDetails again = open(ActivityLeadDetails.class, next(list));
        TestAccounts.waitFor(() -> again.actionList.size() == 2);
        // History comes back newest first: the status change, then the visit, whose date is now
        // stored as year-month-day with seconds.
        assertEquals("WON", again.actionList.get(0).getAction());
        assertEquals("Signed", again.actionList.get(0).getRemark());
        assertEquals("Visited", again.actionList.get(1).getAction());
        assertEquals("2026-12-18 10:30:00", again.actionList.get(1).getOrderDate());
        assertTrue(again.statusText.getText().toString().contains("WON"));

        // On the dashboard, the won order counts in this month's and this quarter's orders.
        RecyclerView orders = openDashboard().findViewById(R.id.all_orders_recycler);
        TestAccounts.waitFor(() -> orders.getAdapter() != null);
        // The 45000 won amount, not the 50000 lead amount, shows in the first and third totals;
        // these totals put a space after the rupee sign, unlike the summary total.
        assertEquals(List.of("₹ 45,000", "₹ 0", "₹ 45,000"), texts(orders, R.id.tv_order_total));
    }

    /**
     * When the server has no team data, the team menu item shows a message dialog and the
     * dashboard stays on the user's own leads.
     */
    @Test
    public void teamViewWithoutTeamDataFallsBackToOwnLeads() {
        ActivityLeadsDashboard dashboard = openDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_team);
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Team Data not found", message.getText().toString());
        assertTrue(!dashboard.teamEnabled);
    }

    @Test
    public void aPickedContactFillsThePersonAndAPickedFileIsSentAndOpensFromTheDetails() throws Exception {
        // Registers the stub provider under the contacts authority so the picker lists one person.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ActivityAddLeads add = fill(openDashboard(), "Initech", "WARM", "30000");
        add.contactPickerButton.performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MultiContactPicker.PickerActivity.class, pick).setup().get();
        // Clicking the only row and handing the picker's result back fills name, e-mail and phone
        // from that single contact.
        shadowOf(((MultiContactPicker.PickerActivity) picker).getListView()).performItemClick(0);
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Meera Shah", add.personName.getText().toString());
        assertEquals("meera@initech.example", add.email.getText().toString());
        assertEquals("+919800011122", add.mobile.getText().toString());

        Uri file = Uri.parse("content://picked.files/quote.png");
        // The picked URI is given three bytes of content on the resolver so the add screen can
        // read the file.
        shadowOf(add.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(new byte[]{7, 8, 9}));
        add.photoButton.performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        // The chooser result carries the file URI; the button then shows the file's last path
        // segment.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals("quote.png", add.photoButton.getText().toString());
        add.submitButton.performClick();
        ActivityLeadsList list = open(ActivityLeadsList.class, next(add));
        TestAccounts.waitFor(() -> list.leadsRecycler.getAdapter().getItemCount() == 1);
        texts(list.leadsRecycler, R.id.tv_company);
        list.leadsRecycler.getChildAt(0).findViewById(R.id.card_lead).performClick();
        ActivityLeadDetails details = open(ActivityLeadDetails.class, next(list));
        assertEquals(View.VISIBLE, details.fileInfoLayout.getVisibility());
        details.previewCard.performClick();
        Intent preview = shadowOf(details).getNextStartedActivity();
        // The preview's image URL points at the stored copy; fetching it and finding the same
        // three bytes shows that the file reached the server.
        String url = ((ArrayList<PreviewFile>) preview.getSerializableExtra(ImagePreviewActivity.IMAGE_LIST)).get(0).getImageURL();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, in.readAllBytes());
        }
    }

    @Test
    public void aLeadWithoutCompanyOrWithABadEmailIsRefused() {
        // An empty company is reported first on its own field; the e-mail without an @ is reported
        // on the next submit.
        ActivityAddLeads add = fill(openDashboard(), "", "HOT", "50000");
        add.submitButton.performClick();
        assertEquals("Please enter company name", add.companyName.getError().toString());
        add.companyName.setText("Acme");
        add.email.setText("ravi.acme.example");
        add.submitButton.performClick();
        assertEquals("Please enter valid email id", add.email.getError().toString());
        idle();
        // After idling, the server still holds no lead records, so neither refused submit sent
        // anything.
        assertTrue(server.records("ml_leads").isEmpty());
    }
}
