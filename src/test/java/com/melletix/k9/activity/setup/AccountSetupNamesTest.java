/*
 * Tests the names screen against a local AccountServer that each test starts before it runs and
 * stops after it finishes. Records queued on the server's "trackConfig" and "colorFilters" lists
 * are loaded when the screen opens. The tests wait until the account's colour filters have been
 * saved, then check the attendance flag, the tracking values in LocalePrefs and a record the
 * server received under "gut". Pressing next saves the typed name and description on the account
 * and passes its UUID on to the permission-explanation screen.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ActivityPermissionExplanation;
import com.melletix.k9.utility.LocalePrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupNamesTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own server
     * with empty record lists.
     */
    private final AccountServer server = new AccountServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port. Accounts are then pointed at it through
        // server.url().
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AccountSetupNames launch(Account2 account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupNames.class).putExtra("account", account.getUuid());
        return Robolectric.buildActivity(AccountSetupNames.class, intent).setup().get();
    }

    /**
     * Fetches a fresh copy by UUID on every call, so each assertion sees whatever has been saved
     * by that point.
     */
    private Account2 reload(Account2 account) {
        return Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccount(account.getUuid());
    }

    @Test
    public void storesTrackingAndColourFiltersThenSavesTheNameAndExplainsPermissions() throws Exception {
        // This tracking record carries the same email as the account, and its home location
        // "(12.5, 77.25)" is later read back with a latitude of "12.5".
        server.records("trackConfig").add(new JSONObject().put("eid", "anna@org.example")
                .put("capture_location", "enable").put("mark_attendance", "Enable")
                .put("working_hour_start", "09:00").put("working_hour_end", "18:00")
                .put("location_home", "(12.5, 77.25)"));
        // The colour-filter record is keyed by "org.example", the part of the account's email
        // after "@". The saved filters carry that same value as internal_domain_list.
        server.records("colorFilters").add(new JSONObject().put("domain", "org.example")
                .put("sRuleID", "7").put("sRuleMsgIn", "from").put("sRuleMsgTxt", "boss").put("sRuleSetColor", "#FF0000"));
        Account2 account = TestAccounts.add("anna@org.example", server.url());
        AccountSetupNames activity = launch(account);
        // The filters arrive in the background, so a non-null value is taken as the sign that
        // loading has finished before any assertion runs.
        TestAccounts.waitFor(() -> reload(account).getColorFilters() != null);

        JSONObject filters = new JSONObject(reload(account).getColorFilters());
        // color_filter_resp is stored as a JSON array inside a string, so it has to be parsed a
        // second time.
        assertEquals("boss", new JSONArray(filters.getString("color_filter_resp")).getJSONObject(0).getString("sRuleMsgTxt"));
        assertEquals("org.example", filters.getString("internal_domain_list"));
        // The record's mark_attendance value of "Enable" leads to isMarkAttendance() being true.
        assertTrue(reload(account).isMarkAttendance());
        assertEquals("anna@org.example", LocalePrefs.getTrackingEmailId(activity));
        assertEquals("12.5", LocalePrefs.getAttendanceHomeData(activity, "anna@org.example").getLat());
        // The server records this request as part of the screen's loading work, before any button
        // is pressed.
        assertEquals("gut", server.records("gut").get(0).getString("sFlag"));

        ((EditText) activity.findViewById(R.id.account_name)).setText("Anna");
        activity.findViewById(R.id.next).performClick();
        assertEquals("Anna", reload(account).getName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPermissionExplanation.class.getName(), next.getComponent().getClassName());
        assertEquals(account.getUuid(), next.getStringExtra("account"));
    }

    @Test
    public void aUserWithoutTrackingIsNotMarkedForAttendance() {
        Account2 account = TestAccounts.add("ben@org.example", server.url());
        AccountSetupNames activity = launch(account);
        // No trackConfig record is queued for ben, so the attendance flag stays false and no
        // TrackDetail is stored under his email.
        TestAccounts.waitFor(() -> reload(account).getColorFilters() != null);

        assertFalse(reload(account).isMarkAttendance());
        assertEquals(null, LocalePrefs.getTrackDetail(activity, "ben@org.example"));
    }

    @Test
    public void theTypedDescriptionIsSaved() {
        Account2 account = TestAccounts.add("cara@org.example", server.url());
        // This test does not wait for the colour filters before clicking next. It checks only the
        // description.
        AccountSetupNames activity = launch(account);
        ((EditText) activity.findViewById(R.id.account_name)).setText("Cara");
        ((EditText) activity.findViewById(R.id.account_description)).setText("Work");
        activity.findViewById(R.id.next).performClick();
        assertEquals("Work", reload(account).getDescription());
    }
}
