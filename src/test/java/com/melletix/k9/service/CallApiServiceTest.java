/*
 * Tests CallApiService by calling onHandleWork directly with an intent that names an action and
 * carries the account's UUID. The account points at a local AccountServer stub. Each named list in
 * the stub's records does two jobs: it captures what the service sent, and it can be seeded with
 * what the service should read back. The service writes its results into Preferences storage under
 * keys prefixed with the account UUID, or sends them as local broadcasts. Tests poll with
 * TestAccounts.waitFor until a result appears, and only then assert on storage or on the stub's
 * records.
 */
package com.melletix.k9.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.XgenUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;
import testing.FirebaseTesting;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class CallApiServiceTest {
    /**
     * A new stub is made for each test instance; setUp starts it and tearDown stops it, so records
     * never carry over between tests.
     */
    private final AccountServer server = new AccountServer();
    private Application app;
    private Account2 account;
    private CallApiService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account is registered under the address returned by the started server, so the
        // service's requests for this account reach this stub.
        account = TestAccounts.add("user@mail.example", server.start(0));
        // Building the service through Robolectric runs its onCreate, which onHandleWork may
        // depend on; tests then drive the work synchronously from the test thread instead of
        // enqueuing it.
        service = Robolectric.buildService(CallApiService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void run(String action) {
        // The UUID extra is the only link to the account, and the service looks the account up by
        // it; the unknown-UUID test relies on that lookup failing.
        service.onHandleWork(new Intent(action).putExtra("UUID", account.getUuid()));
    }

    private String stored(String key) {
        // Reads "<uuid>.<key>" and returns null when the key is absent, so the waitFor conditions
        // compare as "1".equals(stored(...)) to stay null-safe while polling.
        return Preferences.getPreferences(app).getStorage().getString(account.getUuid() + "." + key, null);
    }

    @Test
    public void registerAndUnregisterTokenReachThePushRegistry() throws Exception {
        FirebaseTesting.initWithToken(app, "token-1");
        run("REGISTER_TOKEN");
        // The status may be written after run returns, so the test waits for it before reading
        // what the stub received.
        TestAccounts.waitFor(() -> "1".equals(stored("pushStatus")));
        // Records keep arrival order: index 0 is the register request here, and index 1 below is
        // the unregister request.
        JSONObject sent = server.records("pushTokens").get(0);
        assertEquals("token-1", sent.getString("token"));
        assertEquals("user@mail.example", sent.getString("email"));
        assertEquals("user", sent.getString("user"));
        assertEquals("1", sent.getString("mode"));

        run("UN_REGISTER_TOKEN");
        TestAccounts.waitFor(() -> "0".equals(stored("pushStatus")));
        // Unregistering sends mode "0", mirroring the pushStatus "0" just stored, while
        // registering sent mode "1".
        assertEquals("0", server.records("pushTokens").get(1).getString("mode"));
    }

    @Test
    public void senseStatusIsStoredAndBroadcast() throws Exception {
        List<String> statuses = new ArrayList<>();
        // The receiver is registered before the action runs so the first broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("sense_status"));
            }
        }, new IntentFilter("update_sense"));

        run("XGEN_SENSE");
        TestAccounts.waitFor(() -> statuses.size() == 1);
        // With no tracking record for the account, the broadcast carries "0" while storage holds
        // "2"; the two values differ in this case.
        assertEquals("0", statuses.get(0));
        assertEquals("2", stored("senseStatus"));

        // A tracking record whose eid matches the account email makes the next lookup find it, and
        // then both the broadcast and the stored status become "1".
        server.records("senseTracking").add(new JSONObject().put("eid", "user@mail.example").put("email", "field@mail.example"));
        run("XGEN_SENSE");
        TestAccounts.waitFor(() -> statuses.size() == 2);
        assertEquals("1", statuses.get(1));
        assertEquals("1", stored("senseStatus"));
    }

    @Test
    public void aliasesAreStoredOnTheAccount() throws Exception {
        server.records("aliases").add(new JSONObject().put("eid", "user@mail.example").put("aliasEmail", "sales@mail.example"));
        server.records("aliases").add(new JSONObject().put("eid", "user@mail.example").put("aliasEmail", "me@other.example").put("default", true));
        run("USER_ALISES");
        TestAccounts.waitFor(() -> stored("aliases") != null);
        // Aliases are stored comma-joined in the stub's order; the one flagged default also goes
        // to defaultAlias, and each alias's domain is listed once in a JSON array.
        assertEquals("sales@mail.example,me@other.example", stored("aliases"));
        assertEquals("me@other.example", stored("defaultAlias"));
        assertEquals("[\"mail.example\",\"other.example\"]", stored("allowedAliasDomains"));
    }

    @Test
    public void syncStatusIsUpdatedThenReadBack() throws Exception {
        // calendar sync turned on, then contact sync, as the sync settings screen sends them
        service.onHandleWork(new Intent("update_sync_status").putExtra("UUID", account.getUuid())
                .putExtra("CONTACT_SYNC", "0").putExtra("CALENDAR_SYNC", "1").putExtra("CALENDAR_SYNC_DATE", "2025-01-01:1")
                .putExtra("WCHICH_STATUS_SYNC", "cal_status"));
        TestAccounts.waitFor(() -> "1".equals(stored("calendarSyncStatus")));
        service.onHandleWork(new Intent("update_sync_status").putExtra("UUID", account.getUuid())
                .putExtra("CONTACT_SYNC", "1").putExtra("CALENDAR_SYNC", "1")
                .putExtra("WCHICH_STATUS_SYNC", "con_status").putExtra("NAME", "User"));
        TestAccounts.waitFor(() -> "1".equals(stored("contactSyncStatus")));
        // Index 1 is the second update, sent by the contact-sync request, so its csync carries
        // that request's CONTACT_SYNC value of "1".
        assertEquals("1", server.records("syncSettings").get(1).getString("csync"));
        // the system syncs only accounts it lists: the sync account is added once, syncable for both
        android.accounts.Account[] synced = AccountManager.get(app).getAccountsByType(XgenUtils.ACCOUNT_TYPE);
        assertEquals(1, synced.length);
        assertEquals("user@mail.example", synced[0].name);
        assertEquals(1, ContentResolver.getIsSyncable(synced[0], CalendarContract.AUTHORITY));
        assertEquals(1, ContentResolver.getIsSyncable(synced[0], ContactsContract.AUTHORITY));

        // The local value is reset directly, so only get_sync_status reading the stub's saved
        // settings can bring it back to "1".
        Preferences.getPreferences(app).getStorage().edit().putString(account.getUuid() + ".contactSyncStatus", "0").commit();
        service.onHandleWork(new Intent("get_sync_status").putExtra("UUID", account.getUuid()).putExtra("NAME", "User"));
        TestAccounts.waitFor(() -> "1".equals(stored("contactSyncStatus")));
        assertEquals("1", stored("calendarSyncStatus"));
    }

    @Test
    public void groupJoinIsSent() throws Exception {
        run("GROUPJOIN");
        TestAccounts.waitFor(() -> server.records("groupMembers").size() == 1);
        assertEquals("user@mail.example", server.records("groupMembers").get(0).getString("eid"));
    }

    @Test
    public void unknownAccountSendsNothing() {
        service.onHandleWork(new Intent("GROUPJOIN").putExtra("UUID", "no-such-uuid"));
        // Nothing gets stored for an unknown account, so there is no condition to poll; draining
        // the main looper lets any posted work finish before the stub is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.records("groupMembers").size());
    }
}
