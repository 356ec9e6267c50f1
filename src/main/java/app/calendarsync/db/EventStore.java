/*
 * Keeps calendar events for each signed-in email in a local SQLite database with two tables:
 * server_calendar_events holds the full event fields, and server_event_ids maps each server event
 * id to a local event id, calendar and sync flag. Every static operation first fetches the
 * singleton through getInstance, so initializeInstance must run once beforehand. Each operation
 * then borrows the shared SQLiteDatabase through openDatabase and hands it back through
 * closeDatabase, and a reference count decides when the connection is really opened and closed.
 * updateEvent, updateEventByLocalId and deleteServerEvent change server_event_ids with the same
 * key only after they have changed at least one event row. The nested helper creates the schema at
 * version 7 and adds columns when an older file is upgraded.
 */
package app.calendarsync.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dravitia.UnavailableStorageException;
import com.dravitia.model.EventRecord;
import com.dravitia.model.VIcs;

import java.util.ArrayList;

/**
 * Static facade over one SQLiteOpenHelper; the object itself exists to hold the connection and to
 * lock the synchronized open and close methods that do the reference counting.
 */
public class EventStore {

    /**
     * Singleton DatabaseHelper instance
     */
    private static DatabaseHelper helper;

    /**
     * Singleton EventStore instance
     */
    private static EventStore instance = null;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase, changed only inside those two
     * synchronized methods. The connection is closed only when this drops back to 0, so each
     * method must pair every open with exactly one close, including before an early return.
     */
    private static int openCount = 0;
    /**
     * Singleton context
     */
    private static Context appContext;
    /**
     * Connection shared by all callers while openCount is above 0; it is replaced from the helper
     * when the count goes from 0 to 1 or when it was never set.
     */
    private SQLiteDatabase database;

    /**
     * Initializes singleton EventStore instance.
     *
     * @param context the context to be used by the helper during its lifecycle
     */
    public static synchronized void initializeInstance(Context context) {
        // The helper below keeps the context from the first call only; a later call replaces
        // appContext but not the helper.
        appContext = context;
        // A second call creates neither a new store nor a new helper, so the database name and
        // version come from the first initialization.
        if (instance == null) {
            instance = new EventStore();
            // Get a reference to helper
            helper = new DatabaseHelper(context);
        }
    }

    /**
     * Retrieves singleton EventStore instance.
     * <b>Note:</b> {@link #initializeInstance(Context)} needs to be called before this method.
     *
     * @return EventStore instance.
     */
    public static synchronized EventStore getInstance() {
        // Every static method goes through here, so each one throws IllegalStateException until
        // initializeInstance has run.
        if (null == instance) {
            throw new IllegalStateException(EventStore.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Inserts one full row into server_calendar_events from the record's getters, always with
     * acctype LOCAL and the given email instead of the record's own. Duration and permission are
     * not put here, so rows made this way keep NULL in those columns. Returns the new row id, or
     * -1 when SQLiteDatabase.insert reports a failure.
     */
    public static long insertEvent(EventRecord event, Application application, String email) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        values.put("email", email);
        values.put("acctype", "LOCAL");
        values.put("event_id", event.getEventId());
        values.put("server_event_id", event.getServerEventId());
        values.put("server_event_title", event.getServerEventTitle());
        values.put("server_event_description", event.getServerEventDescription());
        values.put("last_updated_on", event.getLastUpdatedOn());
        values.put("server_event_dtstart", event.getServerEventDtstart());
        values.put("server_event_dtend", event.getServerEventDtend());
        values.put("server_event_rrule", event.getServerEventRrule());
        values.put("server_event_rdate", event.getServerEventRdate());
        values.put("server_event_location", event.getServerEventLocation());
        values.put("server_event_attendee_email", event.getServerEventAttendeeEmail());
        values.put("server_event_attendee_name", event.getServerEventAttendeeName());
        values.put("event_timezone", event.getEventTimezone());
        values.put("event_organizer", event.getEventOrganizer());
        values.put("event_allday", event.getEventAllday());
        values.put("event_avalability", event.getEventAvailability());
        values.put("event_guestcanmodify", event.getEventGuestCanModify());
        values.put("event_guestcaninviteothers", event.getEventGuestCanInviteOthers());
        values.put("event_guestcanseeguest", event.getEventGuestCanSeeGuest());
        values.put("calendar_id", event.getCalendarId());
        values.put("calendar_name", event.getCalendarName());
        values.put("server_calendarid", event.getServerCalendarId());
        values.put("server_calendarname", event.getServerCalendarName());
        values.put("synced_status", event.getSyncedStatus());
        values.put("local_calendar_id", event.getLocalCalendarId());
        values.put("sharedFromUserId", event.getSharedFromUserId());
        values.put("sharedFromEmailId", event.getSharedFromEmailId());
        // The row id is not checked here; on failure the -1 goes straight to the caller once the
        // connection has been released.
        long rowId = db.insert("server_calendar_events", null, values);
        EventStore.getInstance().closeDatabase();
        return rowId;
    }

    /**
     * Same insert as insertEvent but from separate strings, and it also writes permission. The
     * arguments are not in table column order, for example guestcanmodify and guestcaninviteothers
     * come before timezone, so callers must match them by position. Returns the new row id or -1.
     */
    public static long insertEventFromValues(String event_id, String server_event_id, String server_event_title, String
            server_event_description, String email, String last_updated_on, String server_event_dtstart,
                                             String server_event_dtend, String server_event_rrule, String server_event_rdate, String
                                                     server_event_location, String server_event_attendee_email , String server_event_attendee_name ,String guestcanmodify, String guestcaninviteothers,
                                             String timezone, String organizer, String allday, String avalability, String guestcanseeguest, String calendar_id, String calendar_name,
                                             String server_calendar_id, String server_calendar_name,
                                             String synced, String local_calendar_id, String duration, Application application, String sharefromemail, String sharefromuser , String permission) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        values.put("email", email);
        values.put("acctype", "LOCAL");
        values.put("event_id", event_id);
        values.put("server_event_id", server_event_id);
        values.put("server_event_title", server_event_title);
        values.put("server_event_description", server_event_description);
        values.put("last_updated_on", last_updated_on);
        values.put("server_event_dtstart", server_event_dtstart);
        values.put("server_event_dtend", server_event_dtend);
        values.put("server_event_rrule", server_event_rrule);
        values.put("server_event_rdate", server_event_rdate);
        values.put("server_event_location", server_event_location);
        values.put("server_event_attendee_email", server_event_attendee_email);
        values.put("server_event_attendee_name", server_event_attendee_name);
        values.put("event_timezone", timezone);
        values.put("event_organizer", organizer);
        values.put("event_allday", allday);
        values.put("event_avalability", avalability);
        values.put("event_guestcanmodify", guestcanmodify);
        values.put("event_guestcaninviteothers", guestcaninviteothers);
        values.put("event_guestcanseeguest", guestcanseeguest);
        values.put("calendar_id", calendar_id);
        values.put("calendar_name", calendar_name);
        values.put("server_calendarid", server_calendar_id);
        values.put("server_calendarname", server_calendar_name);
        values.put("server_calendarname", server_calendar_name);
        values.put("synced_status", synced);
        values.put("local_calendar_id", local_calendar_id);
        values.put("sharedFromUserId", sharefromuser);
        values.put("sharedFromEmailId", sharefromemail);
        values.put("permission", permission);
        // Opening and closing happen inside this call, so several inserts in a row each open and
        // release the shared connection.
        long rowId = db.insert("server_calendar_events", null, values);
        EventStore.getInstance().closeDatabase();
        return rowId;
    }

    /**
     * Upserts the mapping row in server_event_ids keyed by email and server_event_id: a lookup
     * decides between updating every matching row and inserting one new row. The sharedFrom
     * columns are not written, so a row first inserted here has NULL in both and is later listed
     * by getLocalCalendars, not getSharedCalendars.
     */
    public static void saveServerEventId(String serverEventId, String localEventId,
                                         String lastUpdatedOn,
                                         String calendarId, String calendarName,
                                         String synced, String local_calendar_id,
                                         Application application, String email, String sharedfromemail, String sharedfromuser) {
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("email", email);
        localContentValues.put("server_event_id", serverEventId);
        // A null or whitespace-only local id is left out of the values, so an update keeps
        // whatever local_event_id the row already has and an insert leaves it NULL.
        if ((localEventId != null) && (localEventId.trim().length() > 0 ))
            localContentValues.put("local_event_id", localEventId);
        localContentValues.put("last_updated_on", lastUpdatedOn);

        localContentValues.put("calendar_id", calendarId);
        localContentValues.put("local_calendar_id", local_calendar_id);

        localContentValues.put("calendar_name", calendarName);
        localContentValues.put("synced", synced);

        // String.valueOf turns a null email or id into the text "null", so the lookup then
        // compares against that literal text.
        Cursor cursor = localSQLiteDatabase.rawQuery("Select * from server_event_ids where email =? And server_event_id=?",
                new String[]{String.valueOf(email), String.valueOf(serverEventId)});
        if (cursor != null) {
            // The cursor serves only as an existence check; none of its columns are read.
            if (cursor.moveToFirst()) {
                // The where clause lists the two keys in the other order but selects the same rows
                // as the lookup; the count is only logged.
                int rowsAffected = localSQLiteDatabase.update("server_event_ids", localContentValues, "server_event_id=? And email=?",
                        new String[]{serverEventId, email});
                Log.e("Tag", rowsAffected + "");
            }
            else {
                // No row with this email and server id exists yet, so a new mapping row is
                // created; the row id, or -1 on failure, is only logged.
                long rowId = localSQLiteDatabase.insert("server_event_ids", null, localContentValues);
                Log.i("ROWID", rowId + "");
            }
            cursor.close();
        }
        else {
            // A null cursor is treated like an empty one, so this path also ends with a newly
            // inserted row.
            long rowId = localSQLiteDatabase.insert("server_event_ids", null, localContentValues);
            Log.i("ROWID", rowId + "");
        }
        // The cursor has already been closed on every path before the connection is released.
        EventStore.getInstance().closeDatabase();
    }

    /**
     * Same upsert as saveServerEventId, but it also writes permission and both sharedFrom columns,
     * which getLocalCalendars and getSharedCalendars use to tell local calendars from shared ones.
     */
    public static void saveServerEventIdWithPermission(String serverEventId, String localEventId,
                                         String lastUpdatedOn,
                                         String calendarId, String calendarName,
                                         String synced, String local_calendar_id,
                                         Application application, String email, String sharedfromemail, String sharedfromuser , String permission) {
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("email", email);
        localContentValues.put("server_event_id", serverEventId);
        if ((localEventId != null) && (localEventId.trim().length() > 0 ))
            localContentValues.put("local_event_id", localEventId);
        localContentValues.put("last_updated_on", lastUpdatedOn);

        localContentValues.put("calendar_id", calendarId);
        localContentValues.put("local_calendar_id", local_calendar_id);
        localContentValues.put("calendar_name", calendarName);
        localContentValues.put("permission", permission);
        localContentValues.put("synced", synced);
        // Because ContentValues keeps a null value, updating with null share values clears an
        // earlier share marker; for example, a row with both sharedFrom values set moves from
        // getSharedCalendars to getLocalCalendars once both are rewritten as null.
        localContentValues.put("sharedFromEmailId", sharedfromemail);
        localContentValues.put("sharedFromUserId", sharedfromuser);

        // The existence check is the same as in saveServerEventId: any row with this email and
        // server id leads to an update, otherwise an insert.
        Cursor cursor = localSQLiteDatabase.rawQuery("Select * from server_event_ids where email =? And server_event_id=?",
                new String[]{String.valueOf(email), String.valueOf(serverEventId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int rowsAffected = localSQLiteDatabase.update("server_event_ids", localContentValues, "server_event_id=? And email =?",
                        new String[]{serverEventId, email});
                Log.e("Tag", rowsAffected + "");
            }
            else {
                long rowId = localSQLiteDatabase.insert("server_event_ids", null, localContentValues);
                Log.i("ROWID", rowId + "");
            }
            cursor.close();
        }
        else {
            // Null-cursor path inserts just like the no-match path.
            long rowId = localSQLiteDatabase.insert("server_event_ids", null, localContentValues);
            Log.i("ROWID", rowId + "");
        }
        EventStore.getInstance().closeDatabase();
    }

    /**
     * An empty syncedStatus drops the synced filter and matches on email and calendar_id only;
     * otherwise it is matched against the synced column. A null syncedStatus throws
     * NullPointerException. Each result is [server_event_id, last_updated_on, synced].
     */
    public static ArrayList<String[]> getEventIds(Application application, String syncedStatus, String calendarId, String email) {
        String[] selectionArgs;
        String query;
        // The status is checked before the database is opened, so a null status throws before any
        // connection is taken and openCount is not changed.
        if (syncedStatus.length() == 0) {
            query = "Select * from server_event_ids where email =? And calendar_id =?";
            selectionArgs = new String[]{String.valueOf(email), String.valueOf(calendarId)};
        }
        else {
            query = "Select * from server_event_ids where email =? And synced =? And " +
                    "calendar_id =?";
            selectionArgs = new String[]{String.valueOf(email), syncedStatus, String.valueOf(calendarId)};
        }
        // The connection is taken only after the query and its arguments are fixed.
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();

        Cursor localCursor = localSQLiteDatabase.rawQuery(query, selectionArgs);
        ArrayList<String[]> arr = new ArrayList<String[]>();
        if (localCursor != null) {
            // moveToNext starts before the first row and visits each row once; an empty result
            // gives an empty list, never null.
            while (localCursor.moveToNext()) {
                // Fixed element order that callers index into: 0 is the server id, 1 the timestamp
                // and 2 the synced flag.
                String[] eventIdRow = new String[3];
                eventIdRow[0] = localCursor.getString(localCursor.getColumnIndex("server_event_id"));
                eventIdRow[1] = localCursor.getString(localCursor.getColumnIndex("last_updated_on"));
                eventIdRow[2] = localCursor.getString(localCursor.getColumnIndex("synced"));
                arr.add(eventIdRow);
            }
            localCursor.close();
        }
        EventStore.getInstance().closeDatabase();
        return arr;
    }

    /**
     * Reads every event stored for the email and returns one EventRecord per row with event_id,
     * last_updated_on, server_event_id, calendar_id, title, description, timezone, dtstart, dtend,
     * synced_status, server_calendarname, location, attendee email, attendee name,
     * sharedFromEmailId, sharedFromUserId and local_calendar_id.
     */
    public static ArrayList<EventRecord> getLocalEventsByEmail(Application application, String email) {
        String[] selectionArgs = new String[]{String.valueOf(email)};
        // No share filter in SQL: every row for the email is read, and the local or shared choice
        // is made per row below.
        String query = "Select * from server_calendar_events where email =?";
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();

        Cursor localCursor = localSQLiteDatabase.rawQuery(query, selectionArgs);
        ArrayList<EventRecord> arr = new ArrayList<EventRecord>();
        if (localCursor != null) {
            while (localCursor.moveToNext()) {
                // A fresh record per row; fields not set here, such as rrule, organizer, duration
                // and permission, keep whatever default EventRecord gives them.
                EventRecord record = new EventRecord();
                // getColumnIndex returns -1 when a name is absent, so each name read here has to
                // match a column created by DatabaseHelper.
                record.setEventId(localCursor.getString(localCursor.getColumnIndex("event_id")));
                record.setLastUpdatedOn(localCursor.getString(localCursor.getColumnIndex("last_updated_on")));
                record.setServerEventId(localCursor.getString(localCursor.getColumnIndex("server_event_id")));
                record.setCalendarId(localCursor.getString(localCursor.getColumnIndex("calendar_id")));
                record.setServerEventTitle(localCursor.getString(localCursor.getColumnIndex("server_event_title")));
                record.setServerEventDescription(localCursor.getString(localCursor.getColumnIndex("server_event_description")));
                record.setEventTimezone(localCursor.getString(localCursor.getColumnIndex("event_timezone")));
                record.setServerEventDtstart(localCursor.getString(localCursor.getColumnIndex("server_event_dtstart")));
                record.setServerEventDtend(localCursor.getString(localCursor.getColumnIndex("server_event_dtend")));
                record.setSyncedStatus(localCursor.getString(localCursor.getColumnIndex("synced_status")));
                record.setServerCalendarName(localCursor.getString(localCursor.getColumnIndex("server_calendarname")));
                record.setServerEventLocation(localCursor.getString(localCursor.getColumnIndex("server_event_location")));

                record.setServerEventAttendeeEmail(localCursor.getString(localCursor.getColumnIndex("server_event_attendee_email")));
                record.setServerEventAttendeeName(localCursor.getString(localCursor.getColumnIndex("server_event_attendee_name")));

                record.setSharedFromEmailId(localCursor.getString(localCursor.getColumnIndex("sharedFromEmailId")));
                record.setSharedFromUserId(localCursor.getString(localCursor.getColumnIndex("sharedFromUserId")));
                record.setLocalCalendarId(localCursor.getString(localCursor.getColumnIndex("local_calendar_id")));
                // Keeps only rows whose sharedFromEmailId is null or empty.
                // TextUtils.isEmpty treats both the same way.
                if(TextUtils.isEmpty(record.getSharedFromEmailId()) && TextUtils.isEmpty(record.getSharedFromEmailId()))
                    arr.add(record);
            }
            // The cursor is closed before the connection is released so no open cursor outlives
            // the closeDatabase call.
            localCursor.close();
        }
        EventStore.getInstance().closeDatabase();
        return arr;
    }

    /**
     * Runs the same query and fills the same fields as getLocalEventsByEmail, but keeps the
     * complementary rows. The split between local and shared rows is done in Java, not in SQL.
     */
    public static ArrayList<EventRecord> getSharedEventsByEmail(Application application, String email) {
        String[] selectionArgs = new String[]{String.valueOf(email)};
        // Identical query to getLocalEventsByEmail; only the per-row filter below differs, so
        // every row for the email ends up in exactly one of the two lists.
        String query = "Select * from server_calendar_events where email =?";
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();

        Cursor localCursor = localSQLiteDatabase.rawQuery(query, selectionArgs);
        ArrayList<EventRecord> arr = new ArrayList<EventRecord>();
        if (localCursor != null) {
            while (localCursor.moveToNext()) {
                // Filled field by field exactly as in getLocalEventsByEmail, so a change to one
                // reader's columns usually has to be made in the other as well.
                EventRecord record = new EventRecord();
                record.setEventId(localCursor.getString(localCursor.getColumnIndex("event_id")));
                record.setLastUpdatedOn(localCursor.getString(localCursor.getColumnIndex("last_updated_on")));
                record.setServerEventId(localCursor.getString(localCursor.getColumnIndex("server_event_id")));
                record.setCalendarId(localCursor.getString(localCursor.getColumnIndex("calendar_id")));
                record.setServerEventTitle(localCursor.getString(localCursor.getColumnIndex("server_event_title")));
                record.setServerEventDescription(localCursor.getString(localCursor.getColumnIndex("server_event_description")));
                record.setEventTimezone(localCursor.getString(localCursor.getColumnIndex("event_timezone")));
                record.setServerEventDtstart(localCursor.getString(localCursor.getColumnIndex("server_event_dtstart")));
                record.setServerEventDtend(localCursor.getString(localCursor.getColumnIndex("server_event_dtend")));
                record.setSyncedStatus(localCursor.getString(localCursor.getColumnIndex("synced_status")));
                record.setServerCalendarName(localCursor.getString(localCursor.getColumnIndex("server_calendarname")));
                record.setServerEventLocation(localCursor.getString(localCursor.getColumnIndex("server_event_location")));
                record.setServerEventAttendeeEmail(localCursor.getString(localCursor.getColumnIndex("server_event_attendee_email")));
                record.setServerEventAttendeeName(localCursor.getString(localCursor.getColumnIndex("server_event_attendee_name")));
                record.setSharedFromEmailId(localCursor.getString(localCursor.getColumnIndex("sharedFromEmailId")));
                record.setSharedFromUserId(localCursor.getString(localCursor.getColumnIndex("sharedFromUserId")));
                record.setLocalCalendarId(localCursor.getString(localCursor.getColumnIndex("local_calendar_id")));
                // Keeps only rows whose sharedFromEmailId is neither null nor empty.
                if(!TextUtils.isEmpty(record.getSharedFromEmailId()) && !TextUtils.isEmpty(record.getSharedFromEmailId()))
                    arr.add(record);
            }
            // Rows rejected by the filter are simply skipped; the cursor is closed after the loop.
            localCursor.close();
        }
        EventStore.getInstance().closeDatabase();
        return arr;
    }
    /**
     * Lists distinct calendars from server_event_ids for the email, keeping only rows with no
     * share information. Each entry is [calendar_id, local_calendar_id, calendar_name,
     * sharedFromEmailId, sharedFromUserId]. An empty email skips the query and returns an empty
     * list; a null email throws NullPointerException at the length check.
     */
    public static ArrayList<String[]> getLocalCalendars(String email) {
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();
        ArrayList<String[]> arr = new ArrayList<String[]>();
        if (email.length() > 0) {
            // distinct applies to all five columns together, so two rows with the same calendar_id
            // but different calendar_name give two entries.
            String query = "Select distinct calendar_id , local_calendar_id , calendar_name  , sharedFromEmailId ,sharedFromUserId from server_event_ids where email =?";
            Log.e("fetchCalendarIfExists", email + " and  Query: " + query);

            // The email is bound as a parameter rather than concatenated into the SQL text, so
            // quotes in it cannot change the query.
            Cursor localCursor = localSQLiteDatabase.rawQuery(query, new String[]{email});
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    String[] calendarRow = new String[5];
                    calendarRow[0] = localCursor.getString(localCursor.getColumnIndex("calendar_id"));
                    calendarRow[1] = localCursor.getString(localCursor.getColumnIndex("local_calendar_id"));
                    calendarRow[2] = localCursor.getString(localCursor.getColumnIndex("calendar_name"));
                    calendarRow[3] = localCursor.getString(localCursor.getColumnIndex("sharedFromEmailId"));
                    calendarRow[4] = localCursor.getString(localCursor.getColumnIndex("sharedFromUserId"));
                    // Both share fields must be empty; a row with only one of them set appears in
                    // neither this list nor getSharedCalendars, which needs both set.
                    if(TextUtils.isEmpty(calendarRow[3]) && TextUtils.isEmpty(calendarRow[4]))
                        arr.add(calendarRow);
                }
                localCursor.close();
            }
        }
        EventStore.getInstance().closeDatabase();
        return arr;
    }
    /**
     * Counterpart of getLocalCalendars for calendars shared with this email, returning the same
     * five fields plus permission at index 5. An empty email gives an empty list without a query.
     */
    public static ArrayList<String[]> getSharedCalendars(String email) {
        SQLiteDatabase localSQLiteDatabase = EventStore.getInstance().openDatabase();
        ArrayList<String[]> arr = new ArrayList<String[]>();
        if (email.length() > 0) {
            // permission is part of the distinct set, so one calendar saved with two permission
            // values yields two entries.
            String query = "Select distinct calendar_id , local_calendar_id , calendar_name , sharedFromEmailId , sharedFromUserId  , permission  from server_event_ids where email =?";
            Log.e("fetchCalendarIfExists", email + " and  Query: " + query);

            Cursor localCursor = localSQLiteDatabase.rawQuery(query, new String[]{email});
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    String[] calendarRow = new String[6];
                    calendarRow[0] = localCursor.getString(localCursor.getColumnIndex("calendar_id"));
                    calendarRow[1] = localCursor.getString(localCursor.getColumnIndex("local_calendar_id"));
                    calendarRow[2] = localCursor.getString(localCursor.getColumnIndex("calendar_name"));
                    calendarRow[3] = localCursor.getString(localCursor.getColumnIndex("sharedFromEmailId"));
                    calendarRow[4] = localCursor.getString(localCursor.getColumnIndex("sharedFromUserId"));
                    calendarRow[5] = localCursor.getString(localCursor.getColumnIndex("permission"));
                    // Both sharedFromEmailId and sharedFromUserId must be non-empty for the
                    // calendar to count as shared.
                    if(!TextUtils.isEmpty(calendarRow[3]) && !TextUtils.isEmpty(calendarRow[4]))
                        arr.add(calendarRow);
                }
                localCursor.close();
            }
        }
        EventStore.getInstance().closeDatabase();
        return arr;
    }
    /**
     * Returns true when at least one event row has this calendar_id and email; only the first row
     * is looked at. An empty calendarid skips the query and returns false.
     */
    public static boolean hasCalendarEvent(String calendarid , String email) {
        SQLiteDatabase sqLiteDatabase = EventStore.getInstance().openDatabase();
        boolean isAvailable = false;
        ArrayList<String[]> emails =new ArrayList<String[]>();
        if (calendarid.length() > 0) {
            String query = "Select calendar_id from server_calendar_events where calendar_id =? AND email =?";
            Log.e("fetchCalendarIfExists", calendarid+ " and  Query: " + query);
            // A null email becomes the text "null" through String.valueOf, so no stored address
            // would match it unless stored as that text.
            Cursor cursor =  sqLiteDatabase.rawQuery(query, new String[]{calendarid, String.valueOf(email)});
            if (cursor != null) {
                // One successful move is enough to prove that a match exists; the row's value is
                // not read.
                if(cursor.moveToNext()) {
                    isAvailable = true;
                }
            }
            cursor.close();
        }
        EventStore.getInstance().closeDatabase();
        return isAvailable;

    }
    /**
     * Maps a local_calendar_id back to the calendar_id recorded in server_event_ids for the email.
     * Returns null when the email is empty or nothing matches; with several distinct calendar ids
     * for the same local id, the first row returned is used, and with no ORDER BY that choice is
     * not fixed.
     */
    public static String getCalendarId(String email , String local_calendar_id) {
        SQLiteDatabase sqLiteDatabase = EventStore.getInstance().openDatabase();
        String calendarId = null;
        if (email.length() > 0) {
            String query = "Select distinct calendar_id,local_calendar_id from server_event_ids where email =?" +
                    " AND local_calendar_id=?";
            Log.e("fetchCalendarIfExists", email + " and  Query: " + query);
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{email, String.valueOf(local_calendar_id)});
            if (cursor != null) {
                // getCount makes the query run; zero rows leave calendarId null.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        calendarId = cursor.getString(cursor.getColumnIndex("calendar_id"));
                    }
                }
                cursor.close();
            }
        }
        EventStore.getInstance().closeDatabase();
        return calendarId;
    }

    /**
     * Returns every stored column of the event rows whose synced_status equals the argument,
     * including email, acctype, duration and permission, which the by-email readers do not read.
     * Returns null rather than an empty list both for an empty status and when nothing matches, so
     * callers must check for null.
     */
    public static ArrayList<EventRecord> getEventsBySyncStatus(String syncstatus) throws UnavailableStorageException {
        EventRecord record = null;
        SQLiteDatabase sqLiteDatabase = EventStore.getInstance().openDatabase();
        String query = "";
        ArrayList<EventRecord> eventList = new ArrayList<>();
        // Only a non-empty status is queried; for example, "d", which markEventAsDeleted writes,
        // returns the soft-deleted rows.
        if (syncstatus.length() != 0) {
            query = "Select * from server_calendar_events where synced_status=?";
        } else {
            // The connection is released before the early return so openCount stays balanced.
            EventStore.getInstance().closeDatabase();
            return null;
        }
        // getCount below forces the query to run and decides between the list and null.
        Cursor eventCursor = sqLiteDatabase.rawQuery(query, new String[]{syncstatus});
        if (eventCursor.getCount() > 0) {
            while (eventCursor.moveToNext()) {
                record = new EventRecord();
                record.setServerEventId(eventCursor.getString(eventCursor.getColumnIndex("server_event_id")));
                record.setCalendarId(eventCursor.getString(eventCursor.getColumnIndex("calendar_id")));
                record.setCalendarName(eventCursor.getString(eventCursor.getColumnIndex("calendar_name")));
                record.setEventId(eventCursor.getString(eventCursor.getColumnIndex("event_id")));
                record.setEmail(eventCursor.getString(eventCursor.getColumnIndex("email")));
                record.setAccountType(eventCursor.getString(eventCursor.getColumnIndex("acctype")));
                record.setServerEventTitle(eventCursor.getString(eventCursor.getColumnIndex("server_event_title")));
                record.setServerEventDescription(eventCursor.getString(eventCursor.getColumnIndex("server_event_description")));
                record.setLastUpdatedOn(eventCursor.getString(eventCursor.getColumnIndex("last_updated_on")));
                record.setServerEventDtstart(eventCursor.getString(eventCursor.getColumnIndex("server_event_dtstart")));
                record.setServerEventDtend(eventCursor.getString(eventCursor.getColumnIndex("server_event_dtend")));
                record.setServerEventRrule(eventCursor.getString(eventCursor.getColumnIndex("server_event_rrule")));
                record.setServerEventRdate(eventCursor.getString(eventCursor.getColumnIndex("server_event_rdate")));
                record.setServerEventLocation(eventCursor.getString(eventCursor.getColumnIndex("server_event_location")));
                record.setServerEventAttendeeEmail(eventCursor.getString(eventCursor.getColumnIndex("server_event_attendee_email")));
                record.setServerEventAttendeeName(eventCursor.getString(eventCursor.getColumnIndex("server_event_attendee_name")));
                record.setEventTimezone(eventCursor.getString(eventCursor.getColumnIndex("event_timezone")));
                record.setEventOrganizer(eventCursor.getString(eventCursor.getColumnIndex("event_organizer")));
                record.setEventAllday(eventCursor.getString(eventCursor.getColumnIndex("event_allday")));
                record.setEventAvailability(eventCursor.getString(eventCursor.getColumnIndex("event_avalability")));
                record.setEventGuestCanModify(eventCursor.getString(eventCursor.getColumnIndex("event_guestcanmodify")));
                record.setEventGuestCanInviteOthers(eventCursor.getString(eventCursor.getColumnIndex("event_guestcaninviteothers")));
                record.setEventGuestCanSeeGuest(eventCursor.getString(eventCursor.getColumnIndex("event_guestcanseeguest")));
                record.setServerCalendarName(eventCursor.getString(eventCursor.getColumnIndex("server_calendarname")));
                record.setServerCalendarId(eventCursor.getString(eventCursor.getColumnIndex("server_calendarid")));
                record.setSyncedStatus(eventCursor.getString(eventCursor.getColumnIndex("synced_status")));
                record.setLocalCalendarId(eventCursor.getString(eventCursor.getColumnIndex("local_calendar_id")));
                record.setDuration(eventCursor.getString(eventCursor.getColumnIndex("duration")));
                record.setSharedFromUserId(eventCursor.getString(eventCursor.getColumnIndex("sharedFromUserId")));
                record.setSharedFromEmailId(eventCursor.getString(eventCursor.getColumnIndex("sharedFromEmailId")));
                record.setPermission(eventCursor.getString(eventCursor.getColumnIndex("permission")));
                Log.d("Morgan", "fetchEventsInfoFromDb: " + eventCursor.getString(eventCursor.getColumnIndex("duration")));
                eventList.add(record);
            }
            // The cursor and the connection are both released before each of the two returns.
            eventCursor.close();
            EventStore.getInstance().closeDatabase();
            return eventList;

        } else {
            // No match: same cleanup as the list path, but null is returned.
            eventCursor.close();
            EventStore.getInstance().closeDatabase();
            return null;
        }

    }

    /**
     * Updates the event row found by the record's email, calendar_id and server_event_id, then
     * copies local_event_id, synced, last_updated_on and local_calendar_id into server_event_ids
     * through updateEventId. Returns the number of mapping rows updated, or -1 when either update
     * changes nothing.
     */
    public static long updateEvent(EventRecord event, Application application, String updateMode, String sharedbyemail) throws UnavailableStorageException {
        long rowId = -1;
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // A null updateMode throws NullPointerException here, since equals is called on it.
        if (updateMode.equals("update_all")) {
            // In update_all a null or empty value leaves the column unchanged, so this mode cannot
            // clear a field. Id fields are also tested after trim: a title of one space is
            // written, but an event_id of one space is not.
            if (event.getEmail() != null && event.getEmail().trim().length() > 0)
                values.put("email", event.getEmail());
            // acctype is reset to LOCAL on every update_all, whatever the row held before.
            values.put("acctype", "LOCAL");
            if (event.getEventId() != null && event.getEventId().trim().length() > 0)
                values.put("event_id", event.getEventId());
            if (event.getServerEventId() != null && event.getServerEventId().trim().length() > 0)
                values.put("server_event_id", event.getServerEventId());
            if (event.getServerEventTitle() != null && event.getServerEventTitle().length() > 0)
                values.put("server_event_title", event.getServerEventTitle());
            if (event.getServerEventDescription() != null && event.getServerEventDescription().length() > 0)
                values.put("server_event_description", event.getServerEventDescription());
            if (event.getLastUpdatedOn() != null && event.getLastUpdatedOn().length() > 0)
                values.put("last_updated_on", event.getLastUpdatedOn());
            // Start and end only need to be non-null, so an empty string here does overwrite the
            // stored value.
            if (event.getServerEventDtstart() != null)
                values.put("server_event_dtstart", event.getServerEventDtstart());
            if (event.getServerEventDtend() != null)
                values.put("server_event_dtend", event.getServerEventDtend());
            if (event.getServerEventRrule() != null && event.getServerEventRrule().length() > 0)
                values.put("server_event_rrule", event.getServerEventRrule());
            if (event.getServerEventRdate() != null && event.getServerEventRdate().length() > 0)
                values.put("server_event_rdate", event.getServerEventRdate());
            if (event.getServerEventLocation() != null && event.getServerEventLocation().length() > 0)
                values.put("server_event_location", event.getServerEventLocation());
            if (event.getServerEventAttendeeEmail() != null && event.getServerEventAttendeeEmail().length() > 0)
                values.put("server_event_attendee_email", event.getServerEventAttendeeEmail());
            if (event.getServerEventAttendeeName() != null && event.getServerEventAttendeeName().length() > 0)
                values.put("server_event_attendee_name", event.getServerEventAttendeeName());
            if (event.getEventTimezone() != null && event.getEventTimezone().length() > 0)
                values.put("event_timezone", event.getEventTimezone());
            if (event.getEventOrganizer() != null && event.getEventOrganizer().length() > 0)
                values.put("event_organizer", event.getEventOrganizer());
            if (event.getEventAllday() != null && event.getEventAllday().length() > 0)
                values.put("event_allday", event.getEventAllday());
            if (event.getEventAvailability() != null && event.getEventAvailability().length() > 0)
                values.put("event_avalability", event.getEventAvailability());
            if (event.getEventGuestCanModify() != null && event.getEventGuestCanModify().length() > 0)
                values.put("event_guestcanmodify", event.getEventGuestCanModify());
            if (event.getEventGuestCanInviteOthers() != null && event.getEventGuestCanInviteOthers().length() > 0)
                values.put("event_guestcaninviteothers", event.getEventGuestCanInviteOthers());
            if (event.getEventGuestCanSeeGuest() != null && event.getEventGuestCanSeeGuest().length() > 0)
                values.put("event_guestcanseeguest", event.getEventGuestCanSeeGuest());
            if (event.getCalendarId() != null && event.getCalendarId().length() > 0)
                values.put("calendar_id", event.getCalendarId());
            if (event.getCalendarName() != null && event.getCalendarName().length() > 0)
                values.put("calendar_name", event.getCalendarName());
            if (event.getServerCalendarId() != null && event.getServerCalendarId().length() > 0)
                values.put("server_calendarid", event.getServerCalendarId());
            if (event.getServerCalendarName() != null && event.getServerCalendarName().length() > 0)
                values.put("server_calendarname", event.getServerCalendarName());
            if (event.getSyncedStatus() != null && event.getSyncedStatus().length() > 0)
                values.put("synced_status", event.getSyncedStatus());
            if (event.getLocalCalendarId() != null && event.getLocalCalendarId().length() > 0)
                values.put("local_calendar_id", event.getLocalCalendarId());
        } else {
            // Any mode other than update_all writes only sync-related fields and duration, leaving
            // titles, times and attendees as stored.
            if (event.getEventId() != null && event.getEventId().trim().length() > 0)
                values.put("event_id", event.getEventId());
            // synced_status is written unconditionally in this mode, so a null status sets the
            // column to NULL.
            values.put("synced_status", event.getSyncedStatus());
            if (event.getLastUpdatedOn() != null && event.getLastUpdatedOn().trim().length() > 0)
                values.put("last_updated_on", event.getLastUpdatedOn());
            if (event.getLocalCalendarId() != null && event.getLocalCalendarId().length() > 0)
                values.put("local_calendar_id", event.getLocalCalendarId());
            if (event.getDuration() != null && event.getDuration().length() > 0)
                values.put("duration", event.getDuration());
        }
        // The where values come from the record itself; if its email, calendar_id or
        // server_event_id differ from the stored row, nothing is updated and the method returns
        // -1.
        long numOfEventsUpdated = db.update("server_calendar_events", values,
                "email=? and calendar_id=? and server_event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getServerEventId()});
        // When this brings openCount to 0 the connection closes, and the openDatabase inside
        // updateEventId opens a new one because the count returns to 1.
        EventStore.getInstance().closeDatabase();
        if (numOfEventsUpdated > 0) {
            // The mapping update runs only after at least one event row changed; its count becomes
            // the return value only when it is above 0.
            long numOfEventIdsUpdated = updateEventId(event, application);
            if (numOfEventIdsUpdated > 0) {
                rowId = numOfEventIdsUpdated;
            }
        } else {
            // Only logged; the return value below is -1 whenever no event row was updated.
            Log.e("Tag", "update of server_calendar_events failed");
            if (numOfEventsUpdated > 0) {
                rowId = numOfEventsUpdated;
            } else {
                rowId = -1;
            }
        }
        return rowId;
    }

    /**
     * Updates server_event_ids rows found by email, calendar_id and local_event_id, where the
     * local id is taken from the record's event id. server_event_id, synced and last_updated_on
     * are written even when null. Returns the number of rows updated, 0 when none match.
     */
    public static long updateEventIdByLocalId(EventRecord event, Application application) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("server_event_id", event.getServerEventId());
        values.put("synced", event.getSyncedStatus());
        values.put("last_updated_on", event.getLastUpdatedOn());

        long rowId = db.update("server_event_ids", values,
                "email=? and calendar_id=? and local_event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getEventId()});
        EventStore.getInstance().closeDatabase();
        return rowId;
    }

    /**
     * Counterpart of updateEvent for events known by local id: the where clause uses event_id
     * instead of server_event_id, and only server_event_id, last_updated_on and synced_status are
     * written. Returns the mapping-row count from updateEventIdByLocalId, or -1 when either update
     * changes nothing.
     */
    public static long updateEventByLocalId(EventRecord event, Application application, String updateMode) {
        long rowId = -1;
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // A null or blank server id is left out, so the row keeps the server id it already had.
        if (event.getServerEventId() != null && event.getServerEventId().trim().length() > 0) {
            values.put("server_event_id", event.getServerEventId());
        }
        if (event.getLastUpdatedOn() != null && event.getLastUpdatedOn().trim().length() > 0) {
            values.put("last_updated_on", event.getLastUpdatedOn());
        }
        // synced_status is always written; a null status clears it.
        values.put("synced_status", event.getSyncedStatus());

        long numOfEventsUpdated = db.update("server_calendar_events", values,
                "email=? and calendar_id=? and event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getEventId()});
        EventStore.getInstance().closeDatabase();
        if (numOfEventsUpdated > 0) {
            // The mapping rows are looked up by the same email, calendar and local id that matched
            // the event row.
            long numOfEventIdsUpdated = updateEventIdByLocalId(event, application);
            if (numOfEventIdsUpdated > 0) {
                rowId = numOfEventIdsUpdated;
            }
        } else {
            Log.e("Tag", "update of server_calendar_events failed");
            if (numOfEventsUpdated > 0) {
                rowId = numOfEventsUpdated;
            } else {
                rowId = -1;
            }
        }
        return rowId;
    }

    /**
     * Deletes the mapping rows for the record's email, calendar_id and server_event_id and returns
     * how many were removed, 0 when none matched.
     */
    public static long deleteServerEventId(EventRecord event,  Application application) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        long rowId = -1;
        long numOfEventsDelete = db.delete("server_event_ids",
                "email=? and calendar_id=? and server_event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getServerEventId()});
        EventStore.getInstance().closeDatabase();
        rowId = numOfEventsDelete;
        return rowId;
    }

    /**
     * Deletes event rows by email, calendar_id and server_event_id, then the mapping rows with the
     * same key. Returns the number of mapping rows deleted, or -1 when no event row or no mapping
     * row was deleted. Mapping rows are removed only when an event row was, so a mapping row whose
     * event row is already gone is left in place.
     */
    public static long deleteServerEvent(EventRecord event,  Application application) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        long rowId = -1;
        long numOfEventsDeleted = db.delete("server_calendar_events",
                "email=? and calendar_id=? and server_event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getServerEventId()});

        EventStore.getInstance().closeDatabase();
        // Both delete calls open and close the connection on their own, so they are not a single
        // transaction: if the second fails, the event row is gone while its mapping stays.
        if (numOfEventsDeleted > 0) {
            long numOfEventIdsDeleted = deleteServerEventId(event, application);
            if (numOfEventIdsDeleted > 0) {
                rowId = numOfEventIdsDeleted;
            }
        } else {
            rowId = numOfEventsDeleted;
            Log.e("Tag", "delete of server_calendar_events failed");
            if (numOfEventsDeleted <= 0) {
                rowId = -1;
            }
        }
        return rowId;
    }

    /**
     * Soft delete: sets synced_status to d on the matching event rows instead of removing them,
     * and leaves server_event_ids unchanged. These rows are then returned by
     * getEventsBySyncStatus("d").
     */
    public static void markEventAsDeleted(VIcs.EventIdPair pair, String status, String email) {
        SQLiteDatabase db = EventStore.getInstance().openDatabase();
        int rowsUpdatedCount = 0;
        ContentValues values = new ContentValues();
        values.put("synced_status", "d");
        // calendar_id is not part of this where clause, so the same server event id is marked in
        // every calendar stored for this email.
        rowsUpdatedCount = db.update("server_calendar_events", values, "server_event_id=? and email=?",
                new String[]{pair.getCalendarEventId(), email});
        if (rowsUpdatedCount > 0) {
            Log.e("Tag", "status changed to d sucessfully " + rowsUpdatedCount);
        } else {
            Log.e("Tag", "status changed to d failed " + rowsUpdatedCount);
        }
        EventStore.getInstance().closeDatabase();
    }

    /**
     * Writes local_event_id, synced, last_updated_on and local_calendar_id into server_event_ids
     * rows with the record's email, calendar_id and server_event_id, overwriting with NULL where
     * the record has null. Returns the update count, 0 when nothing matched.
     */
    public static long updateEventId(EventRecord event, Application application) {
        long rowId = -1;
        SQLiteDatabase db = EventStore.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("local_event_id", event.getEventId());
        values.put("synced", event.getSyncedStatus());
        values.put("last_updated_on", event.getLastUpdatedOn());
        values.put("local_calendar_id", event.getLocalCalendarId());

        long numOfEventsUpdated = db.update("server_event_ids", values,
                "email=? and calendar_id=? and server_event_id=?",
                new String[]{event.getEmail(), event.getCalendarId(), event.getServerEventId()});
        EventStore.getInstance().closeDatabase();
        rowId = numOfEventsUpdated;

        return rowId;
    }

    /**
     * Reference-counted open: the call that moves the count from 0 to 1 gets a writable connection
     * from the helper, and later callers share it. For example, two nested opens give counts 1 and
     * 2, and only the second close, back to 0, closes the connection. getWritableDatabase runs
     * onCreate or onUpgrade when the file is missing or older than version 7.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // database is not set to null after a close, so reopening depends on the count reaching 1
        // again; the null test only matters before the first open.
        if (++openCount == 1 || database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Only the call that brings openCount back to 0 closes the connection; earlier calls just
     * decrement. The lock covers open and close, not the queries run between them.
     */
    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes every event row and every mapping row for this calendar_id across all emails; the
     * delete counts are not returned.
     */
    public static void deleteEventsByCalendarId(String calendar_id) {
        SQLiteDatabase DataBase = EventStore.getInstance().openDatabase();
        DataBase.delete("server_calendar_events", "calendar_id = ?", new String[]{calendar_id});
        DataBase.delete("server_event_ids", "calendar_id = ?", new String[]{calendar_id});
        EventStore.getInstance().closeDatabase();
    }

    /**
     * Removes all event and mapping rows for an account; sent_mail_counts is not touched.
     */
    public static void deleteEventsByEmail(String email) {
        SQLiteDatabase DataBase = EventStore.getInstance().openDatabase();
        DataBase.delete("server_calendar_events", "email = ?", new String[]{email});
        DataBase.delete("server_event_ids", "email = ?", new String[]{email});
        EventStore.getInstance().closeDatabase();
    }

    /**
     * Database helper class
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Database file name and schema version 7; SQLiteOpenHelper calls onCreate when the file
         * does not exist yet and onUpgrade when its stored version is lower than 7.
         */
        DatabaseHelper(Context context) {
            super(context, "dmcalendarDB", null, 7);
        }

        /**
         * Builds all three tables at the version-7 layout; each CREATE is preceded by a DROP so
         * the tables are always rebuilt empty.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS sent_mail_counts");
            db.execSQL("CREATE TABLE sent_mail_counts (_id INTEGER PRIMARY KEY, sendDate TEXT, total INTEGER)");

            db.execSQL("DROP TABLE IF EXISTS server_calendar_events");
            // The store methods address these columns by name, so a column renamed here must also
            // be renamed in every insert, update and read above and in onUpgrade.
            String query = "CREATE TABLE server_calendar_events (_id INTEGER PRIMARY KEY, calendar_id TEXT, calendar_name TEXT, email TEXT, acctype TEXT, event_id TEXT, server_event_id TEXT, server_event_title TEXT, server_event_description TEXT, last_updated_on TEXT, server_event_dtstart TEXT, server_event_dtend TEXT, server_event_rrule TEXT, server_event_rdate TEXT, server_event_location TEXT,server_event_attendee_email TEXT,server_event_attendee_name TEXT, event_timezone TEXT, event_organizer TEXT, event_allday TEXT, event_avalability TEXT, event_guestcanmodify text, event_guestcaninviteothers text, event_guestcanseeguest text, server_calendarname text, server_calendarid text,synced_status text, local_calendar_id TEXT,duration TEXT ,sharedFromUserId TEXT, sharedFromEmailId TEXT , permission TEXT)";
            db.execSQL(query);

            db.execSQL("DROP TABLE IF EXISTS server_event_ids");
            // server_event_ids carries its own sharedFrom and permission columns, which the
            // calendar listings use instead of the event table.
            db.execSQL("CREATE TABLE server_event_ids (_id INTEGER PRIMARY KEY, email TEXT, server_event_id TEXT, local_event_id TEXT, last_updated_on TEXT, calendar_id TEXT, calendar_name TEXT, synced TEXT, local_calendar_id TEXT ,sharedFromUserId TEXT, sharedFromEmailId TEXT, permission TEXT)");
        }

        /**
         * Applies schema changes chosen by the old and new version numbers; each block adds only
         * columns with ALTER TABLE and keeps existing rows, except the version-3 rebuild. A block
         * runs only when its exact old and new pair matches.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // During onUpgrade the file still reports its old version, so these two getVersion
            // tests act on oldVersion; below 2 only sent_mail_counts is created.
            if (db.getVersion() < 2) {
                db.execSQL("CREATE TABLE sent_mail_counts (_id INTEGER PRIMARY KEY, sendDate TEXT, total INTEGER)");
            }
            // For a version-3 file both event tables are dropped and recreated without the
            // attendee, sharedFrom and permission columns, so their existing rows are discarded.
            // The 3-to-N blocks below then add those columns, for example 3 to 7 ends with the
            // same columns as onCreate, in a different order.
            if (db.getVersion() == 3) {
                db.execSQL("DROP TABLE IF EXISTS server_calendar_events");
                String query = "CREATE TABLE server_calendar_events (_id INTEGER PRIMARY KEY, calendar_id TEXT, calendar_name TEXT, email TEXT, acctype TEXT, event_id TEXT, server_event_id TEXT, server_event_title TEXT, server_event_description TEXT, last_updated_on TEXT, server_event_dtstart TEXT, server_event_dtend TEXT, server_event_rrule TEXT, server_event_rdate TEXT, server_event_location TEXT, event_timezone TEXT, event_organizer TEXT, event_allday TEXT, event_avalability TEXT, event_guestcanmodify text, event_guestcaninviteothers text, event_guestcanseeguest text, server_calendarname text, server_calendarid text,synced_status text, local_calendar_id TEXT,duration TEXT)";
                db.execSQL(query);

                db.execSQL("DROP TABLE IF EXISTS server_event_ids");
                db.execSQL("CREATE TABLE server_event_ids (_id INTEGER PRIMARY KEY, email TEXT, server_event_id TEXT, local_event_id TEXT, last_updated_on TEXT, calendar_id TEXT, calendar_name TEXT, synced TEXT, local_calendar_id TEXT)");

            }
            // Upgrading from 3 to 4 adds only the two attendee columns to the event table.
            if (oldVersion == 3 && newVersion == 4) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  server_event_attendee_email TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN server_event_attendee_name TEXT";
                db.execSQL(query);
            }
            // Upgrading from 3 to 6 adds the attendee and sharedFrom columns to the event table
            // and the sharedFrom columns to the mapping table, but no permission column.
            if (oldVersion == 3 && newVersion == 6) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_calendar_events ADD COLUMN  server_event_attendee_email TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN server_event_attendee_name TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);
            }
            // Upgrading from 3 to 7 adds everything that 3 to 6 adds, plus permission in both
            // tables.
            if (oldVersion == 3 && newVersion == 7) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_calendar_events ADD COLUMN  server_event_attendee_email TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN server_event_attendee_name TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_calendar_events ADD COLUMN  permission TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN permission TEXT";
                db.execSQL(query);
            }

               // Upgrading from 4 to 6 adds the sharedFrom columns to both tables.
               if (oldVersion == 4 && newVersion == 6) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);
            }

            // Upgrading from 4 to 7 adds the sharedFrom columns to both tables and permission to
            // both tables.
            if (oldVersion == 4 && newVersion == 7) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_calendar_events ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_calendar_events ADD COLUMN  permission TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN permission TEXT";
                db.execSQL(query);
            }

            // Upgrading from 5 to 6 adds the sharedFrom columns only to server_event_ids.
            if (oldVersion == 5 && newVersion == 6) {
                String query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);
            }

            // Upgrading from 5 to 7 adds the sharedFrom columns to server_event_ids and permission
            // to both tables.
            if (oldVersion == 5 && newVersion == 7) {
                String query = "ALTER TABLE server_event_ids ADD COLUMN  sharedFromUserId TEXT";
                db.execSQL(query);
                query = "ALTER TABLE server_event_ids ADD COLUMN sharedFromEmailId TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_calendar_events ADD COLUMN  permission TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN permission TEXT";
                db.execSQL(query);
            }

            // Upgrading from 6 to 7 adds only the permission column, to both tables.
            if (oldVersion == 6 && newVersion == 7) {
                String query = "ALTER TABLE server_calendar_events ADD COLUMN  permission TEXT";
                db.execSQL(query);

                query = "ALTER TABLE server_event_ids ADD COLUMN permission TEXT";
                db.execSQL(query);
            }
        }

    }

}
