/*
 * Robolectric tests that drive the food, stay and miscellaneous claim forms through their views
 * against stub account and travel servers held by the TravelServers rule. Each test then checks
 * the JSON claims and bill bytes the travel stub received. Each form is reached through open(),
 * which first sets up an approved tour of today. Helpers pick dates, type into fields and attach
 * bills by answering the camera or gallery chooser and then the cropper in turn. FileProvider's
 * static cache is cleared before and after every test.
 */
package com.aldavel.travels;

import static org.junit.Assert.assertArrayEquals;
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
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.FoodClaimActivity;
import com.aldavel.travels.activity.MiscellaneousClaimActivity;
import com.aldavel.travels.activity.StayClaimActivity;
import com.bharatsync.communicator.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppSettings;
import stubs.server.AccountServer;
import stubs.server.TravelServer;
import testing.TestAccounts;
import testing.TravelScreens;
import testing.TravelServers;

/** The food, stay and miscellaneous claim forms, opened from a tour's claims by their kinds. */
@RunWith(RobolectricTestRunner.class)
public class ClaimFormsTest {
    /**
     * The employee every form is opened as, known to the rule's account server.
     */
    private static final String EMPLOYEE = TravelServers.EMPLOYEE;
    /**
     * Today as the server stores a picked day, yyyy-MM-dd followed by T00:00:00, built once when
     * the class loads.
     */
    private static final String ISO_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "T00:00:00";

    /**
     * A JUnit rule, so the stub servers are set up and torn down around each test.
     */
    @Rule
    public final TravelServers servers = new TravelServers();
    /**
     * Read from the rule at construction; this needs servers declared above, since field
     * initializers run in order.
     */
    private final AccountServer accounts = servers.accounts;
    private final TravelServer travel = servers.travel;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so a cache filled by an earlier test class holds no folders for this one.
        forgetFileProviderFolders();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again, so the next test starts with none of this test's folders.
        forgetFileProviderFolders();
    }

    /** FileProvider keeps the folders of the first test that used it; each test has others. */
    private static void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field, reachable only by reflection; getDeclaredField throws
        // if it is absent, failing the test in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is static, so the get that follows takes null as its instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Tour 1001 of today approved; from the home screen: my tours, its claims, the kind's form. */
    private <T extends Activity> T open(Class<T> form, int kind) throws Exception {
        // Must run before the claim list opens, so the list loads tour 1001 as approved.
        servers.approvedTourOfToday();
        ClaimListActivity claims = TravelScreens.claims(EMPLOYEE, accounts.url()).get();
        // kind is the id of the view on the claims screen that opens the given form class.
        return TravelScreens.claimForm(claims, kind, form).get();
    }

    private static void pickToday(Activity form, int dateView) {
        // The tap opens a DatePickerDialog set to today, and its OK is pressed at once, so the
        // form gets today's date.
        form.findViewById(dateView).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the alert shown last, once it shows. */
    private static String shownMessage() {
        // Waits because the alert follows a server answer that arrives later; isShowing skips an
        // earlier, dismissed dialog.
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.message is the message view in an AlertDialog's layout.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity form, int input, String text) {
        ((EditText) form.findViewById(input)).setText(text);
    }

    /** A tiny JPEG-framed picture told apart by its one mark byte. */
    private static byte[] jpeg(int mark) {
        // Opens with FF D8 and closes with FF D9 like a JPEG, with the mark byte between, so bills
        // with different marks differ byte for byte.
        return new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) mark, (byte) 0xFF, (byte) 0xD9};
    }

    private static File photo(int mark) throws Exception {
        // A fresh temp file per call, so photos in one test never overwrite each other.
        File photo = File.createTempFile("bill", ".jpg");
        Files.write(photo.toPath(), jpeg(mark));
        return photo;
    }

    /** Taps the bill and picks camera (0) or gallery (1) in the chooser: the app started next. */
    private static Intent pick(Activity form, int billView, int choice) {
        // The tap shows the chooser dialog; idling the main looper lets it appear before it is
        // read.
        form.findViewById(billView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // The item click starts the camera or gallery for a result; that request is returned so
        // the caller can answer it.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** The camera or gallery answers; the cropper hands the picture back. */
    private static void answer(Activity form, Intent picker, Intent data) {
        ShadowActivity screen = shadowOf(form);
        // receiveResult hands the picker's answer to the form, which then starts the cropper for a
        // result.
        screen.receiveResult(picker, Activity.RESULT_OK, data);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // A real cropper is created from the crop request, and its result code and data go back to
        // the form as a returned result would.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idle so the work the form posts after cropping runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void attachFromGallery(Activity form, int billView, File photo) {
        // Choice 1 is the gallery; its answer carries the photo's file Uri as data.
        answer(form, pick(form, billView, 1), new Intent().setData(Uri.fromFile(photo)));
    }

    /** Fills the food form: Lunch, today, persons, amount and remark. */
    private static FoodClaimActivity fillFood(FoodClaimActivity form, String amount) {
        ((Spinner) form.findViewById(R.id.categorySpinner)).setSelection(1);
        // Spinner position 1 is Lunch, as the posted SubExpense shows; the date is picked through
        // actionsLayout.
        pickToday(form, R.id.actionsLayout);
        // The number of persons, posted as NumberOfPerson.
        type(form, R.id.phoneInput, "3");
        // The amount; the refusal test passes an empty one.
        type(form, R.id.emailInput, amount);
        type(form, R.id.nameInput, "Team lunch");
        // Idle so work posted by the text changes runs before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void aFoodClaimIsPostedWithTheSecondBillPhotoAfterTheCameraOneIsRemoved() throws Exception {
        // The food form opens from the view summary_subtitle_text on the claims screen.
        FoodClaimActivity form = fillFood(open(FoodClaimActivity.class, R.id.summary_subtitle_text), "450");
        // The camera writes its picture into the file the picker gave it.
        Intent camera = pick(form, R.id.scanButton, 0);
        // Choice 0 must have started a camera capture.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera would write to this output Uri; the test writes jpeg(1) itself into the app's
        // bills folder under the Uri's last segment.
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.write(new File(new File(form.getFilesDir(), "bills"), output.getLastPathSegment()).toPath(), jpeg(1));
        // A camera answer carries no data; the form reads the file it handed out.
        answer(form, camera, null);
        // submitButton shows once a bill is attached; the next click on it removes that bill.
        assertTrue(form.findViewById(R.id.submitButton).isShown());

        // Removing it and picking another from the gallery attaches the second one.
        form.findViewById(R.id.submitButton).performClick();
        File second = photo(2);
        attachFromGallery(form, R.id.scanButton, second);
        // Save posts the claim, whose answer comes later, hence the wait.
        form.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> !travel.claims.isEmpty());

        // The claim the stub stored under 1.
        JSONObject claim = travel.claims.get(1);
        assertEquals("Food Expense : Lunch", claim.getString("ExpenseName") + " : " + claim.getString("SubExpense"));
        assertEquals(450.0, claim.getDouble("Amount"), 0);
        assertEquals(3, claim.getInt("NumberOfPerson"));
        assertEquals(ISO_DAY, claim.getString("ExpenseDate"));
        assertEquals("Team lunch", claim.getString("EmployeeRemark"));
        // The photo link is the stub's bills/1, the one bill it received.
        assertEquals(travel.url() + "bills/1", claim.getString("ExpensePhoto"));
        // The uploaded bill holds the gallery photo (mark 2), not the camera one (mark 1).
        assertArrayEquals(Files.readAllBytes(second.toPath()), travel.bills.get(1));
        // Only one bill reached the server, so the removed camera photo was never uploaded.
        assertEquals(1, travel.bills.size());
    }

    @Test
    public void aFoodClaimWithNoAmountIsRefusedAndNothingIsSent() throws Exception {
        // An empty amount, with every other field filled.
        FoodClaimActivity form = fillFood(open(FoodClaimActivity.class, R.id.summary_subtitle_text), "");
        form.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refused on the device with a toast, before any request is made.
        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        assertTrue(travel.claims.isEmpty());
    }

    @Test
    public void aStayClaimIsPostedWithItsDatesCityAndBill() throws Exception {
        // The stay form opens from summary_value_text.
        StayClaimActivity form = open(StayClaimActivity.class, R.id.summary_value_text);
        ((Spinner) form.findViewById(R.id.account_spinner)).setSelection(2);
        // Spinner position 2 gives Guest house; check-in and check-out both take today, through
        // repeat_layout and tags_layout.
        pickToday(form, R.id.repeat_layout);
        pickToday(form, R.id.tags_layout);
        // note_input holds the city, posted upper-cased as PUNE CAMP.
        type(form, R.id.note_input, "Pune camp");
        // date_input holds the amount, 2400.
        type(form, R.id.date_input, "2400");
        // amount_input holds the remark.
        type(form, R.id.amount_input, "Two nights");
        File bill = photo(3);
        // This form's bill view is clear_button.
        attachFromGallery(form, R.id.clear_button, bill);
        // action_button saves the stay claim.
        form.findViewById(R.id.action_button).performClick();
        TestAccounts.waitFor(() -> !travel.claims.isEmpty());

        JSONObject claim = travel.claims.get(1);
        assertEquals("Stay Expense : Guest house", claim.getString("ExpenseName") + " : " + claim.getString("SubExpense"));
        assertEquals(2400.0, claim.getDouble("Amount"), 0);
        assertEquals(ISO_DAY, claim.getString("CheckInDate"));
        assertEquals(ISO_DAY, claim.getString("CheckOutDate"));
        // The city arrives upper-cased.
        assertEquals("PUNE CAMP", claim.getString("City"));
        assertEquals("Two nights", claim.getString("EmployeeRemark"));
        assertArrayEquals(Files.readAllBytes(bill.toPath()), travel.bills.get(1));
    }

    /** Fills the miscellaneous form: Phone, today, city, amount, remark and a bill from the gallery. */
    private static File fillMisc(MiscellaneousClaimActivity form) throws Exception {
        ((Spinner) form.findViewById(R.id.spinnerExpenseType)).setSelection(1);
        // Position 1 of spinnerExpenseType gives Phone; the date is picked through dateLayout.
        pickToday(form, R.id.dateLayout);
        type(form, R.id.etCityArea, "Nagpur");
        type(form, R.id.etAmount, "199");
        type(form, R.id.etRemark, "SIM recharge");
        // Mark 4 keeps this bill's bytes apart from the other tests' bills.
        File bill = photo(4);
        attachFromGallery(form, R.id.ivImage, bill);
        return bill;
    }

    @Test
    public void aMiscellaneousClaimIsPostedAndTheFormClosesAfterTheAnswer() throws Exception {
        // The miscellaneous form opens from summary_text.
        MiscellaneousClaimActivity form = open(MiscellaneousClaimActivity.class, R.id.summary_text);
        File bill = fillMisc(form);
        form.findViewById(R.id.saveButton).performClick();
        TestAccounts.waitFor(() -> !travel.claims.isEmpty());

        JSONObject claim = travel.claims.get(1);
        assertEquals("Miscellaneous Expense : Phone", claim.getString("ExpenseName") + " : " + claim.getString("SubExpense"));
        assertEquals(199.0, claim.getDouble("Amount"), 0);
        assertEquals(ISO_DAY, claim.getString("ExpenseDate"));
        assertEquals("NAGPUR", claim.getString("City"));
        assertArrayEquals(Files.readAllBytes(bill.toPath()), travel.bills.get(1));
        // An alert confirms the post; its OK button is what closes the form.
        assertEquals("Miscellaneous Expense added", shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the click runs and the form finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aClaimOnATourCancelledMeanwhileIsRefusedByTheServerAndTheFormStaysOpen() throws Exception {
        MiscellaneousClaimActivity form = open(MiscellaneousClaimActivity.class, R.id.summary_text);
        // Cancels tour 1001 on the server after the form has opened, so the form still offers
        // saving and only the server refuses; TokenNo is AppSettings' getToLocation() value as it
        // stands.
        servers.call("tour/cancel", new JSONObject().put("EmailAddress", EMPLOYEE).put("TokenNo", AppSettings.getInstance().getToLocation()).put("TourNo", "1001")
                .put("CancellationReason", "Called off"));
        fillMisc(form);
        form.findViewById(R.id.saveButton).performClick();
        // The server's refusal shows as an alert carrying its message.
        assertEquals("No claims can be added to this tour", shownMessage());
        assertTrue(travel.claims.isEmpty());
        // Nothing was stored, and the form is not finishing, so the entries remain.
        assertFalse(form.isFinishing());
    }
}
