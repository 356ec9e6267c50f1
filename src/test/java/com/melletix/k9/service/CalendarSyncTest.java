/*
 * Each test seeds calendars and iCalendar events on the local calendar server through
 * CalendarEndpoints and changes device rows through the content resolver, as a calendar app would.
 * It then runs one or more sync rounds and compares the device titles with what the server then
 * holds. A round has two steps: startCalendarSync records a sync request, then runRequestedSync
 * calls onPerformSync with that request's extras on the test thread, so results are visible at
 * once. setUp starts a fresh server, registers the calendar provider and empties the event store
 * for both addresses. The cases cover both directions, failures that must delete nothing, shared
 * and renamed calendars, the push path and turning sync off.
 */
package com.melletix.k9.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.google.firebase.messaging.RemoteMessage;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.push.MyFirebaseMessagingService;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.XgenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.calendarsync.db.EventStore;
import stubs.calendar.CalendarProviderStub;
import stubs.server.AccountServer;
import stubs.server.CalendarEndpoints;
import testing.TestAccounts;

/**
 * Calendar sync as the system runs it: XgenUtils requests a sync, SyncService's adapter performs
 * it with the requested extras against the stand-in calendar server and calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SyncPendingShadow.class)
public class CalendarSyncTest {
    /**
     * The address whose account is added in setUp.
     */
    private static final String EMAIL = "cal@mail.example";
    /**
     * Gets an account only in the test that syncs a second account, but its store rows are cleared
     * in every setUp.
     */
    private static final String OTHER = "bala@mail.example";
    /**
     * Template for one event: the first argument is both UID and SUMMARY, and the start and end
     * are floating local times with no zone.
     */
    private static final String ICS = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//web//EN\r\nBEGIN:VEVENT\r\n"
            + "UID:%1$s\r\nDTSTAMP:20300101T000000Z\r\nDTSTART:%2$s\r\nDTEND:%3$s\r\nSUMMARY:%1$s\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

    private AccountServer server;
    private CalendarEndpoints calendarServer;
    private Account2 account;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Port 0 lets the system pick a free port; url() gives the address to use.
        server.start(0);
        calendarServer = CalendarEndpoints.of(server);
        // Calendar URIs on the resolver are routed to this provider, which holds the device's
        // calendars and events.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The account points at this test's server, so the sync's calls reach it.
        account = TestAccounts.add(EMAIL, server.url());
        // the sync's store outlives a test in this JVM: start each test without synced rows
        EventStore.initializeInstance(RuntimeEnvironment.getApplication());
        EventStore.deleteEventsByEmail(EMAIL);
        EventStore.deleteEventsByEmail(OTHER);
    }

    @After
    public void tearDown() {
        // Stopped after each test; the next test starts its own server.
        server.stop();
    }

    private static String ics(String title, String start, String end) {
        // For example, ics("Standup", a, b) gives an event whose UID and SUMMARY are both Standup.
        return String.format(ICS, title, start, end);
    }

    /** Runs SyncService's adapter with what the last sync request for the account asked. */
    private void runRequestedSync() throws Exception {
        runRequestedSync(EMAIL);
    }

    private void runRequestedSync(String email) throws Exception {
        Account syncAccount = new Account(email, XgenUtils.ACCOUNT_TYPE);
        // Robolectric's resolver records each requestSync per account and authority, and its
        // extras are what startCalendarSync asked for.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(syncAccount, CalendarContract.AUTHORITY);
        // setupService creates the service first, so the adapter it keeps is in place when the
        // field is read.
        SyncService service = Robolectric.setupService(SyncService.class);
        Field field = SyncService.class.getDeclaredField("sSyncAdapter");
        field.setAccessible(true);
        ((AbstractThreadedSyncAdapter) field.get(service)).onPerformSync(syncAccount, status.syncExtras,
                CalendarContract.AUTHORITY, null, new SyncResult());
    }

    private void syncNow() throws Exception {
        // Takes the account's current server URL and password, so tests that change them see the
        // effect in the next round.
        XgenUtils.startCalendarSync(RuntimeEnvironment.getApplication(), account.getServerUrl(), EMAIL, account.getPassword(), "BOTH");
        runRequestedSync();
    }

    /** Titles of the device events, by event id. */
    private List<String> deviceTitles() {
        List<String> titles = new ArrayList<>();
        // Sorted by _ID, so titles come in insertion order and tests can compare whole lists.
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE},
                null, null, CalendarContract.Events._ID)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    private long deviceEventId(String title) {
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            // The message names the title, so a missing event says which one.
            assertTrue(title + " on the device", cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    private long deviceCalendarOf(String title) {
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.CALENDAR_ID},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            assertTrue(title + " on the device", cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /** Adds a timed event to a device calendar, as a calendar app would; times are local. */
    private void addDeviceEvent(long calendarId, String title, String start, String end) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        // Timestamp.valueOf reads the text in the default time zone, so 12:00:00 becomes noon
        // local time; the server copy is then expected with a T120000 start.
        event.put(CalendarContract.Events.DTSTART, java.sql.Timestamp.valueOf(start).getTime());
        event.put(CalendarContract.Events.DTEND, java.sql.Timestamp.valueOf(end).getTime());
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
    }

    private long deviceCalendarId() {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{EMAIL}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    private String serverText() {
        // All of EMAIL's server events as one string, for contains checks on lines such as
        // SUMMARY:Lunch.
        return calendarServer.events(EMAIL).values().toString();
    }

    @Test
    public void syncNowBringsServerEventsToTheDeviceAndDeviceEventsToTheServer() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        calendarServer.addEvent(work, ics("Review", "20300106T140000", "20300106T150000"));

        syncNow();

        // The first round brings both server events down, in server order.
        assertEquals(List.of("Standup", "Review"), deviceTitles());
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{EMAIL}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Work", cursor.getString(0));
            // One server calendar maps to one device calendar, named after it.
            assertEquals(1, cursor.getCount());
        }

        // Added to the calendar the sync created, as a calendar app would.
        addDeviceEvent(deviceCalendarId(), "Lunch", "2030-01-07 12:00:00", "2030-01-07 13:00:00");

        syncNow();

        Map<String, String> onServer = calendarServer.events(EMAIL);
        // Three events: the two from the server plus Lunch.
        assertEquals(3, onServer.size());
        assertTrue(serverText(), serverText().contains("SUMMARY:Lunch") && serverText().contains("DTSTART:20300107T120000"));
        // pushed once, not again on the next run, and not copied back as a second device event
        syncNow();
        assertEquals(3, calendarServer.events(EMAIL).size());
        assertEquals(List.of("Standup", "Review", "Lunch"), deviceTitles());
    }

    @Test
    public void editsAndDeletesOnEitherSideAreCarriedOver() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        String standup = calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        String review = calendarServer.addEvent(work, ics("Review", "20300106T140000", "20300106T150000"));
        calendarServer.addEvent(work, ics("Retro", "20300108T100000", "20300108T110000"));
        syncNow();

        // A move and a delete on the server, carried down in the next round.
        calendarServer.updateEvent(EMAIL, standup, ics("Standup moved", "20300105T100000", "20300105T101500"));
        calendarServer.deleteEvent(EMAIL, review);
        syncNow();
        assertEquals(List.of("Standup moved", "Retro"), deviceTitles());

        ContentValues edit = new ContentValues();
        edit.put(CalendarContract.Events.TITLE, "Standup online");
        // A title-only edit on the device.
        resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deviceEventId("Standup moved")), edit, null, null);
        syncNow();
        // The edit lands on the same server event, found by the id addEvent returned, not on a new
        // one.
        assertTrue(serverText(), calendarServer.events(EMAIL).get(standup).contains("SUMMARY:Standup online"));

        // A device delete, carried up in the next round.
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deviceEventId("Retro")), null, null);
        syncNow();
        assertEquals(1, calendarServer.events(EMAIL).size());
        assertFalse(serverText(), serverText().contains("Retro"));
        // Only the edited Standup remains, on both sides.
        assertEquals(List.of("Standup online"), deviceTitles());
    }

    @Test
    public void aDeviceDeleteGoesToTheServerAlsoWhenAnotherEventWasEditedInTheSameRun() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        String standup = calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        calendarServer.addEvent(work, ics("Review", "20300106T140000", "20300106T150000"));
        syncNow();

        ContentValues edit = new ContentValues();
        edit.put(CalendarContract.Events.TITLE, "Standup online");
        resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deviceEventId("Standup")), edit, null, null);
        // An edit and a delete in the same round; both have to reach the server.
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deviceEventId("Review")), null, null);
        syncNow();

        assertFalse(serverText(), serverText().contains("Review"));
        assertTrue(serverText(), calendarServer.events(EMAIL).get(standup).contains("SUMMARY:Standup online"));
    }

    @Test
    public void anAllDayDeviceEventKeepsItsDayWestOfUtc() throws Exception {
        // A first round creates the device calendar that the all-day event goes into.
        calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Standup", "20300105T090000", "20300105T091500"));
        syncNow();
        // The default zone is saved and restored in finally so that later tests run in their usual
        // zone.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A zone west of UTC: the all-day event's UTC midnight is 19:00 of the previous day there
        // (UTC-5 in winter), so reading it as local time would move the event back a day.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, deviceCalendarId());
            event.put(CalendarContract.Events.TITLE, "Holiday");
            event.put(CalendarContract.Events.ALL_DAY, 1);
            // All-day events are stored at UTC midnight with a UTC zone, as the calendar provider
            // requires.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            event.put(CalendarContract.Events.DTSTART, java.time.LocalDate.of(2030, 1, 7).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
            event.put(CalendarContract.Events.DTEND, java.time.LocalDate.of(2030, 1, 8).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
            resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            syncNow();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }

        // The day must survive the trip, so the server copy starts at midnight of the same day.
        assertTrue(serverText(), serverText().contains("SUMMARY:Holiday") && serverText().contains("DTSTART:20300107T000000"));
    }

    @Test
    public void aRecurringDeviceEventWithADurationGoesToTheServer() throws Exception {
        calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Standup", "20300105T090000", "20300105T091500"));
        syncNow();

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, deviceCalendarId());
        event.put(CalendarContract.Events.TITLE, "Weekly");
        event.put(CalendarContract.Events.DTSTART, java.sql.Timestamp.valueOf("2030-01-07 12:00:00").getTime());
        // A recurring event gives DURATION instead of DTEND; P3600S is one hour.
        event.put(CalendarContract.Events.DURATION, "P3600S");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=4");
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        syncNow();

        // Two events: Standup and one Weekly event carrying the rule, not one event per
        // occurrence.
        assertEquals(2, calendarServer.events(EMAIL).size());
        assertTrue(serverText(), serverText().contains("SUMMARY:Weekly") && serverText().contains("RRULE:FREQ=WEEKLY;COUNT=4"));
    }

    @Test
    public void aSyncRequestedWithoutTheServerAddressSyncsNothingAndDoesNotCrash() throws Exception {
        calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Standup", "20300105T090000", "20300105T091500"));
        // A request with a null server URL; the round must end without an exception and without
        // device rows.
        XgenUtils.startCalendarSync(RuntimeEnvironment.getApplication(), null, EMAIL, account.getPassword(), "BOTH");
        runRequestedSync();
        assertEquals(List.of(), deviceTitles());
    }

    @Test
    public void aCalendarPushBringsTheServersNewEventOntoTheDevice() throws Exception {
        // With calendar sync on for the account and calendar permissions granted, the push is
        // expected to request a sync.
        account.setCalendarSyncStatus("1");
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Review", "20300106T140000", "20300106T150000"));

        Bundle data = new Bundle();
        // Type 4 names the account in emailId and lists the changed events in CalData.
        data.putString("payload", "{\"Type\":4,\"Msg\":\"cal\",\"emailId\":\"" + EMAIL + "\",\"CalData\":[{\"event_text\":\"Review\"}]}");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The push only requests the sync; this call runs it.
        runRequestedSync();

        assertEquals(List.of("Review"), deviceTitles());
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // The notification names the event that was added or updated.
        assertTrue(shown.toString(), shown.contains("XGen Email added/updated Calendar Event Review.Please check your calendar."));
    }

    @Test
    public void periodicSyncSyncsAccountsWithCalendarSyncOnFromTheirStoredDate() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        calendarServer.addEvent(work, ics("Old", "20200105T090000", "20200105T091500"));
        calendarServer.addEvent(work, ics("New", "20300105T090000", "20300105T091500"));
        // The adapter is taken once and called with empty extras, as for a sync the system starts
        // on its own schedule.
        Account syncAccount = new Account(EMAIL, XgenUtils.ACCOUNT_TYPE);
        SyncService service = Robolectric.setupService(SyncService.class);
        Field field = SyncService.class.getDeclaredField("sSyncAdapter");
        field.setAccessible(true);
        AbstractThreadedSyncAdapter adapter = (AbstractThreadedSyncAdapter) field.get(service);

        // With calendar sync off for the account, a round with empty extras brings nothing.
        adapter.onPerformSync(syncAccount, new android.os.Bundle(), CalendarContract.AUTHORITY, null, new SyncResult());
        assertEquals("calendar sync off: nothing synced", List.of(), deviceTitles());

        account.setCalendarSyncStatus("1");
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        // The value is stored as it stands; with it set and sync on, only the later event New
        // arrives and Old stays off the device.
        LocalePrefs.setCalSyncDate(RuntimeEnvironment.getApplication(), "2025-01-01:2", EMAIL);
        adapter.onPerformSync(syncAccount, new android.os.Bundle(), CalendarContract.AUTHORITY, null, new SyncResult());
        assertEquals(List.of("New"), deviceTitles());
    }

    @Test
    public void turningCalendarSyncOffInSyncSettingsClearsTheSyncedRows() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        // The first round leaves a device calendar and store rows for the switch-off to clear.
        syncNow();
        assertEquals(List.of("Standup"), deviceTitles());
        account.setCalendarSyncStatus("1");
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        LocalePrefs.setCalSyncDate(RuntimeEnvironment.getApplication(), "2025-01-01:1", EMAIL);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.melletix.k9.activity.ActivitySyncSettings.class)
                .putExtra("acount_uuid", account.getUuid()).putExtra("name", "Cal");
        com.melletix.k9.activity.ActivitySyncSettings screen = Robolectric.buildActivity(com.melletix.k9.activity.ActivitySyncSettings.class, intent).setup().get();
        // Unchecking the box opens a range dialog; choosing the disable option and OK leads to a
        // confirmation alert, and its positive button starts the clearing.
        screen.findViewById(com.bharatsync.communicator.R.id.checkCalendarSync).performClick();
        android.app.Dialog range = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) range.findViewById(com.bharatsync.communicator.R.id.rbDisableSync)).setChecked(true);
        range.findViewById(com.bharatsync.communicator.R.id.btnOk).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The worker empties the provider first and the store after it.
        TestAccounts.waitFor(() -> {
            try {
                return deviceTitles().isEmpty() && EventStore.getLocalCalendars(EMAIL).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null)) {
            // No calendars of any account remain in the provider.
            assertEquals(0, cursor.getCount());
        }
        assertEquals(0, EventStore.getLocalCalendars(EMAIL).size());
        // The stored sync-date value is cleared to an empty string.
        assertEquals("", LocalePrefs.getCalSyncDate(RuntimeEnvironment.getApplication(), EMAIL));
    }

    @Test
    public void sharedCalendarsSyncBothWays() throws Exception {
        String owner = "boss@mail.example";
        CalendarEndpoints.ServerCalendar team = calendarServer.calendar(owner, "Team");
        calendarServer.addEvent(team, ics("Planning", "20300110T090000", "20300110T100000"));
        // The owner shares Team with EMAIL with edit rights, so events added on the device can be
        // written back to it.
        calendarServer.share(team, EMAIL, "edit");

        syncNow();
        // The shared calendar comes down into a device calendar under EMAIL's account.
        assertEquals(List.of("Planning"), deviceTitles());

        long shared = deviceCalendarId();
        addDeviceEvent(shared, "Demo", "2030-01-11 09:00:00", "2030-01-11 10:00:00");
        syncNow();
        // A second round checks that Demo is neither pushed again nor copied back.
        syncNow();

        // Demo lands in the owner's calendar, which now has two events.
        assertEquals(2, calendarServer.events(owner).size());
        assertTrue(calendarServer.events(owner).values().toString().contains("SUMMARY:Demo"));
        assertEquals(List.of("Planning", "Demo"), deviceTitles());
        assertEquals("the shared calendar is kept, not made anew", shared, deviceCalendarId());
    }

    @Test
    public void aFailedOrRefusedServerCallDeletesNothingButAnEmptiedCalendarIsRemoved() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        String standup = calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        syncNow();
        String url = account.getServerUrl();

        // A URL where the sync's call fails; the device must keep Standup.
        account.setServerUrl("http://127.0.0.1:9/");
        syncNow();
        assertEquals(List.of("Standup"), deviceTitles());

        account.setServerUrl(url);
        calendarServer.deleteEvent(EMAIL, standup);
        // The event is gone on the server, but the server refuses a wrong password, so nothing may
        // be deleted.
        account.setPassword("wrong");
        syncNow();
        assertEquals("the server refuses a wrong password", List.of("Standup"), deviceTitles());
        account.setPassword("secret");
        syncNow();
        // With the right password the delete comes through, and the emptied device calendar is
        // removed as well.
        assertEquals(List.of(), deviceTitles());
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aServerEventWithoutAStartDoesNotKeepTheOtherNewEventsOffTheDevice() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        // Removing the DTSTART line from the text gives an event without a start.
        calendarServer.addEvent(work, ics("Draft", "20300104T090000", "20300104T100000").replace("DTSTART:20300104T090000\r\n", ""));
        calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        syncNow();
        // Only Standup arrives; the startless Draft is skipped without stopping the round.
        assertEquals(List.of("Standup"), deviceTitles());
    }

    @Test
    public void anEditedServerEventWithoutAStartDoesNotStopTheOtherEditsAndDeletes() throws Exception {
        CalendarEndpoints.ServerCalendar work = calendarServer.calendar(EMAIL, "Work");
        String draft = calendarServer.addEvent(work, ics("Draft", "20300104T090000", "20300104T100000").replace("DTSTART:20300104T090000\r\n", ""));
        String standup = calendarServer.addEvent(work, ics("Standup", "20300105T090000", "20300105T091500"));
        String review = calendarServer.addEvent(work, ics("Review", "20300106T140000", "20300106T150000"));
        syncNow();

        // Draft still has no start after its edit; the other edit and the delete in the same round
        // must still apply.
        calendarServer.updateEvent(EMAIL, draft, ics("Draft 2", "20300104T090000", "20300104T100000").replace("DTSTART:20300104T090000\r\n", ""));
        calendarServer.updateEvent(EMAIL, standup, ics("Standup moved", "20300105T100000", "20300105T101500"));
        calendarServer.deleteEvent(EMAIL, review);
        syncNow();
        assertEquals(List.of("Standup moved"), deviceTitles());
    }

    @Test
    public void aServerEditOfAnEventGoneFromTheDeviceDoesNotHoldUpOtherSyncs() throws Exception {
        String standup = calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Standup", "20300105T090000", "20300105T091500"));
        syncNow();
        // A second account with its own calendar on the same server, synced once.
        Account2 other = TestAccounts.add(OTHER, server.url());
        CalendarEndpoints.ServerCalendar home = calendarServer.calendar(other.getEmail(), "Home");
        String gym = calendarServer.addEvent(home, ics("Gym", "20300107T070000", "20300107T080000"));
        calendarServer.addEvent(home, ics("Swim", "20300108T070000", "20300108T080000"));
        XgenUtils.startCalendarSync(RuntimeEnvironment.getApplication(), other.getServerUrl(), other.getEmail(), other.getPassword(), "BOTH");
        runRequestedSync(other.getEmail());

        // Standup is deleted on the device while the server edits it, and then EMAIL's round runs.
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deviceEventId("Standup")), null, null);
        calendarServer.updateEvent(EMAIL, standup, ics("Standup moved", "20300105T100000", "20300105T101500"));
        syncNow();
        calendarServer.deleteEvent(other.getEmail(), gym);
        XgenUtils.startCalendarSync(RuntimeEnvironment.getApplication(), other.getServerUrl(), other.getEmail(), other.getPassword(), "BOTH");
        runRequestedSync(other.getEmail());
        // The other account's next round still applies its delete: only Swim is left, and Standup
        // is not brought back.
        assertEquals(List.of("Swim"), deviceTitles());
    }

    @Test
    public void aCalendarRenamedOnTheServerKeepsItsDeviceCalendar() throws Exception {
        calendarServer.addEvent(calendarServer.calendar(EMAIL, "Work"), ics("Standup", "20300105T090000", "20300105T091500"));
        CalendarEndpoints.ServerCalendar home = calendarServer.calendar(EMAIL, "Home");
        calendarServer.addEvent(home, ics("Gym", "20300107T070000", "20300107T080000"));
        syncNow();

        // Renamed on the server between rounds.
        home.name = "Personal";
        calendarServer.addEvent(home, ics("Swim", "20300108T070000", "20300108T080000"));
        syncNow();
        // Swim lands in the same device calendar as Gym, so no second calendar was made for the
        // new name.
        assertEquals(deviceCalendarOf("Gym"), deviceCalendarOf("Swim"));

        addDeviceEvent(deviceCalendarOf("Gym"), "Lunch", "2030-01-07 12:00:00", "2030-01-07 13:00:00");
        syncNow();
        // Two rounds after Lunch is added, so a repeated push or a copy back would show in the
        // list.
        syncNow();
        // Each title appears once, in insertion order.
        assertEquals(List.of("Standup", "Gym", "Swim", "Lunch"), deviceTitles());
    }
}
