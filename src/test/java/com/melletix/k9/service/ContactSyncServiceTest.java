/*
 * Exercises two-way contact sync between the device contacts store and the AccountServer stub. The
 * device store is an EmailContactsProvider stub registered under the ContactsContract authority.
 * Contacts are placed on the device as raw contacts of the sync account, or on the server through
 * ContactsSyncClient. A sync is requested the way the app requests one, through
 * XgenUtils.startContactSync or the splash screen, and runSync then runs it by binding
 * ContactSyncService as a sync adapter and calling startSync as the system would. Each side is
 * read back as a sorted set of strings and compared with an expected string. setUp clears static
 * state in ContactSyncService and ContactsHelper, so each test's adapter and resolver belong to
 * that test's application.
 */
package com.melletix.k9.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;

import com.bharatsync.communicator.R;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivitySyncSettings;
import com.melletix.k9.activity.SplashActivity;
import com.melletix.k9.utility.XgenUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import contacts.sync.ContactsSyncClient;
import model.ContactRecord;
import stubs.contacts.EmailContactsProvider;
import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncServiceTest {
    private AccountServer server;
    private Application app;
    private ContentResolver resolver;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.start(0);
        // The provider must be registered before any contacts query, so every resolver call in the
        // test reaches the stub rather than an empty provider.
        Robolectric.setupContentProvider(EmailContactsProvider.class, ContactsContract.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        account = TestAccounts.add("asha@mail.example", server.url());
        // The service keeps one adapter per process, made with the application it first ran in.
        java.lang.reflect.Field adapter = ContactSyncService.class.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        // Passing null as the target works only because the field is static; a rename or a change
        // to an instance field would make setUp throw before any test runs.
        adapter.set(null, null);
        // So does ContactsHelper's content resolver.
        java.lang.reflect.Field helperResolver = app.contacts.ContactsHelper.class.getDeclaredField("resolver");
        helperResolver.setAccessible(true);
        helperResolver.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A contact the user saves on the phone under the sync account; returns its raw contact id. */
    private long addOnDevice(String email, String name, String phone) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, email);
        raw.put(RawContacts.ACCOUNT_TYPE, XgenUtils.ACCOUNT_TYPE);
        // The raw contact row is inserted first, and its id is taken from the returned URI's last
        // path segment, because the name and phone data rows must reference it. ACCOUNT_NAME set
        // to the account's email is what ties the contact to that account's sync.
        long id = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        nameRow.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        phoneRow.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(Phone.NUMBER, phone);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phoneRow);
        return id;
    }

    /** "name phone" of each contact the phone shows, sorted. */
    private TreeSet<String> deviceContacts() {
        TreeSet<String> shown = new TreeSet<>();
        // Each aggregated contact yields "Name phone", for example "Ravi Kumar 9800000001". The
        // phone is the first phone row found for the contact, or an empty string when there is
        // none. The TreeSet sorts the entries so that toString can be compared with a fixed
        // string.
        try (Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (contacts.moveToNext()) {
                String id = contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String phone = "";
                try (Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
                    if (phones.moveToFirst()) {
                        phone = phones.getString(phones.getColumnIndexOrThrow(Phone.NUMBER));
                    }
                }
                shown.add(contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)) + " " + phone);
            }
        }
        return shown;
    }

    /** "first last phone" of each contact the server keeps for the user, sorted. */
    private TreeSet<String> serverContacts(String email) {
        TreeSet<String> kept = new TreeSet<>();
        // Records live under "contacts/<email>", one list per user. optString yields "" for a
        // missing field, so a contact with no last name would read "Neha  9800000003" with two
        // spaces.
        for (JSONObject contact : server.records("contacts/" + email)) {
            kept.add(contact.optString("first_name") + " " + contact.optString("last_name") + " " + contact.optString("phone_mobile"));
        }
        return kept;
    }

    /** Lets the system sync framework run the sync the app asked for, as it does on a device. */
    private void runSync(Account syncAccount, Bundle extras) throws Exception {
        ContactSyncService service = Robolectric.setupService(ContactSyncService.class);
        // Binding with the SyncAdapter action returns the same binder the system framework would
        // get; startSync is then called on it as the framework would.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        CountDownLatch finished = new CountDownLatch(1);
        Thread[] syncThread = new Thread[1];
        // The binder call is made to look as if it comes from the system process, as a real sync
        // request does.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                // Records which thread reported completion so that it can be joined below.
                syncThread[0] = Thread.currentThread();
                finished.countDown();
            }
        }, ContactsContract.AUTHORITY, syncAccount, extras);
        // Fails the test if the sync never reports completion within 30 seconds.
        assertTrue(finished.await(30, TimeUnit.SECONDS));
        // The adapter reports a sync finished before its thread leaves the running list, and until
        // then it answers the account's next sync "already in progress" without running it.
        syncThread[0].join(30000);
    }

    /** Asks for a sync the way the splash screen does, and runs it. */
    private void syncAccount() throws Exception {
        // The request is recorded by the shadow content resolver, and its extras are read back and
        // passed to runSync, so the sync runs with exactly what the app asked for.
        XgenUtils.startContactSync(app, account.getServerUrl(), "Asha", account.getEmail(), account.getPassword(), "BOTH");
        Account syncAccount = new Account(account.getEmail(), XgenUtils.ACCOUNT_TYPE);
        runSync(syncAccount, ShadowContentResolver.getStatus(syncAccount, ContactsContract.AUTHORITY).syncExtras);
    }

    private static ContactRecord serverContact(String first, String last, String phone) {
        ContactRecord contact = new ContactRecord();
        contact.setFirstName(first);
        contact.setLastName(last);
        contact.setPhoneMobile(phone);
        return contact;
    }

    @Test
    public void contactsAddedOnEitherSideReachTheOther() throws Exception {
        addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        addOnDevice(account.getEmail(), "Meena Iyer", "9800000002");
        account.setContactSyncStatus("1");
        account.save(Preferences.getPreferences(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // With contact sync on and both contacts permissions granted, launching the splash screen
        // is what requests the sync; no explicit startContactSync call is made here.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Account syncAccount = new Account(account.getEmail(), XgenUtils.ACCOUNT_TYPE);
        runSync(syncAccount, ShadowContentResolver.getStatus(syncAccount, ContactsContract.AUTHORITY).syncExtras);
        assertEquals("[Meena Iyer 9800000002, Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());

        // The "a" request creates the contact on the stub, which returns it with a non-empty
        // server-assigned id.
        ContactRecord added = ContactsSyncClient.addContact(account.getServerUrl(), account.getEmail(), "secret", "a",
                serverContact("Neha", "Shah", "9800000003"));
        assertTrue(added.getId().length() > 0);
        syncAccount();
        assertEquals("[Meena Iyer 9800000002, Neha Shah 9800000003, Ravi Kumar 9800000001]", deviceContacts().toString());

        // A second sync with nothing changed must not duplicate anything: both sides still hold
        // three contacts.
        syncAccount();
        assertEquals(3, deviceContacts().size());
        assertEquals(3, server.records("contacts/" + account.getEmail()).size());
    }

    @Test
    public void aHomePinCodeGoesToTheServerAsThePinCodeOnly() {
        ContactRecord contact = serverContact("Ravi", "Kumar", "9800000001");
        contact.setHomePin("411001");
        // A home pin code is sent only as home_pin; fax_home stays empty.
        JSONObject sent = ContactsSyncClient.contactToJson(contact, "a");
        assertEquals("411001", sent.optString("home_pin"));
        assertEquals("", sent.optString("fax_home"));
    }

    @Test
    public void aStoredContactIsReadBackWithItsNotes() throws Exception {
        // The store has to be initialized with the application before any insert or lookup; the
        // contact is then read back by account email and id "7".
        contactstore.ContactStore.initializeInstance(app);
        contactstore.ContactStore.insertContact("7", "Ravi Kumar", "Ravi", "9800000001", "ravi@mail.example", "1", "",
                "General", "55", "", "", "", "", "", "", "", "", "", "", "", "", "", "Call after six", "", "s", "0", "",
                app, account.getEmail());
        assertEquals("Call after six", contactstore.ContactStore.getContact(account.getEmail(), "7").getNote());
    }

    @Test
    public void editsAndDeletesCarryOverBothWays() throws Exception {
        long ravi = addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        long meena = addOnDevice(account.getEmail(), "Meena Iyer", "9800000002");
        syncAccount();

        ContentValues number = new ContentValues();
        number.put(Phone.NUMBER, "9811111111");
        // Changes only the phone data row of Ravi's raw contact, so the next sync has to pick up
        // an edited contact rather than a new one.
        resolver.update(ContactsContract.Data.CONTENT_URI, number, ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?", new String[]{"" + ravi, Phone.CONTENT_ITEM_TYPE});
        // Deleting Meena's raw contact on the device must remove her from the server after the
        // next sync.
        resolver.delete(android.content.ContentUris.withAppendedId(RawContacts.CONTENT_URI, meena), null, null);
        syncAccount();
        assertEquals("[Ravi Kumar 9811111111]", serverContacts(account.getEmail()).toString());

        // Only Ravi remains on the server at this point, so index 0 is his record; reusing its id
        // makes the "u" request edit that same contact.
        String raviId = server.records("contacts/" + account.getEmail()).get(0).getString("id");
        ContactRecord renamed = serverContact("Ravi", "Verma", "9811111111");
        renamed.setId(raviId);
        ContactsSyncClient.saveContact(account.getServerUrl(), account.getEmail(), "secret", "u", renamed);
        syncAccount();
        assertEquals("[Ravi Verma 9811111111]", deviceContacts().toString());

        ContactsSyncClient.addContact(account.getServerUrl(), account.getEmail(), "secret", "a", serverContact("Neha", "Shah", "9800000003"));
        syncAccount();
        // Neha was added and synced first, so after Ravi is removed with "d" the device holds only
        // Neha, which shows deletions from the server reach the device.
        ContactsSyncClient.updateContact(account.getServerUrl(), account.getEmail(), "secret", "d", renamed);
        syncAccount();
        assertEquals("[Neha Shah 9800000003]", deviceContacts().toString());
    }

    @Test
    public void aSyncLeavesAnotherAccountsChangeInTheSameContactPending() throws Exception {
        long ravi = addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        ContentValues google = new ContentValues();
        google.put(RawContacts.ACCOUNT_NAME, "someone@gmail.com");
        google.put(RawContacts.ACCOUNT_TYPE, "com.google");
        // A raw contact belonging to another account type, with no data rows of its own.
        long other = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, google).getLastPathSegment());
        // The system provider joins the two into one contact, as it does for a matching name.
        ContentValues joined = new ContentValues();
        joined.put(RawContacts.CONTACT_ID, ravi);
        // Pointing the other raw contact at Ravi's contact id puts both raw contacts into one
        // aggregate contact.
        resolver.update(android.content.ContentUris.withAppendedId(RawContacts.CONTENT_URI, other), joined, null, null);
        syncAccount();
        assertEquals("[Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());
        try (Cursor raw = resolver.query(android.content.ContentUris.withAppendedId(RawContacts.CONTENT_URI, other),
                null, null, null, null)) {
            assertTrue(raw.moveToFirst());
            // The sync must clear dirty flags only on its own account's rows; the other account's
            // raw contact stays dirty for its own sync to handle.
            assertEquals("the Google raw contact's dirty flag", 1, raw.getInt(raw.getColumnIndexOrThrow(RawContacts.DIRTY)));
        }
    }

    @Test
    public void otherUsersOfTheMailDomainBecomeContacts() throws Exception {
        // Both users reach the stub first, so it knows them. Only the user in the account's own
        // domain, mail.example, should become a device contact.
        ContactsSyncClient.getContactUpdates(account.getServerUrl(), "bala.n@mail.example", "pw", "ids");
        ContactsSyncClient.getContactUpdates(account.getServerUrl(), "zoe@other.example", "pw", "ids");
        syncAccount();
        TreeSet<String> shown = new TreeSet<>();
        try (Cursor emails = resolver.query(Email.CONTENT_URI, null, null, null, null)) {
            while (emails.moveToNext()) {
                shown.add(emails.getString(emails.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME)) + " "
                        + emails.getString(emails.getColumnIndexOrThrow(Email.ADDRESS)));
            }
        }
        // The display name comes from the local part with the dot turned into a space: "bala.n"
        // becomes "bala n".
        assertEquals("[bala n bala.n@mail.example]", shown.toString());
    }

    @Test
    public void contactsWaitOnThePhoneWhileTheServerRefusesThePassword() throws Exception {
        // The user first reaches the stub with "secret"; the account's password is then changed
        // locally to one the stub should refuse.
        ContactsSyncClient.getContactUpdates(account.getServerUrl(), account.getEmail(), "secret", "ids");
        account.setPassword("wrong");
        addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        syncAccount();
        assertTrue(serverContacts(account.getEmail()).isEmpty());
        // While the stub refuses the password, the contact stays on the device and nothing is
        // uploaded; the next sync with the right password uploads it.
        assertEquals("[Ravi Kumar 9800000001]", deviceContacts().toString());

        account.setPassword("secret");
        syncAccount();
        assertEquals("[Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());
    }

    @Test
    public void aPeriodicSyncSyncsEveryAccountWithContactSyncOn() throws Exception {
        Preferences preferences = Preferences.getPreferences(app);
        account.setContactSyncStatus("1");
        account.save(preferences);
        Account2 other = TestAccounts.add("bala@mail.example", server.url());
        addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        addOnDevice(other.getEmail(), "Meena Iyer", "9800000002");

        // An empty extras bundle stands for a periodic sync. It runs for the first account, which
        // has contact sync on; the second account never had it turned on and uploads nothing.
        runSync(new Account(account.getEmail(), XgenUtils.ACCOUNT_TYPE), new Bundle());
        assertEquals("[Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());
        assertTrue(serverContacts(other.getEmail()).isEmpty());
    }

    @Test
    public void turningContactSyncOffRemovesTheSyncedContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        account.setContactSyncStatus("1");
        account.save(Preferences.getPreferences(app));
        addOnDevice(account.getEmail(), "Ravi Kumar", "9800000001");
        syncAccount();
        assertEquals("[Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());

        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.sync_settings);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Resolving the started intent through the package manager checks that the settings screen
        // is declared in the manifest, not just that an intent was sent.
        assertEquals("declared in the manifest", ActivitySyncSettings.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ActivitySyncSettings settings = Robolectric.buildActivity(ActivitySyncSettings.class, opened).setup().get();
        ((CheckBox) settings.findViewById(R.id.checkBox_contact_sync)).setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unchecking contact sync and confirming the dialog must remove the synced contacts from
        // the device, while the server keeps its copy.
        TestAccounts.waitFor(() -> deviceContacts().isEmpty());
        assertEquals("[Ravi Kumar 9800000001]", serverContacts(account.getEmail()).toString());
    }
}
