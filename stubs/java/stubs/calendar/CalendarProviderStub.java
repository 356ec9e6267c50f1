/*
 * Stand-in for the system calendar provider (authority "com.android.calendar"), which Robolectric
 * lacks. It serves CalendarContract's calendars, events, reminders and attendees (and their
 * "/<id>" rows) from in-memory SQLite tables with the provider's column names; a column the table
 * lacks is added on first write. As on a device, an insert or update that is not made as the sync
 * adapter (CALLER_IS_SYNCADAPTER) marks the event DIRTY, and deleting a calendar deletes its
 * events; deleted rows go at once (a device keeps them flagged DELETED until the sync adapter
 * removes them). The start and tests register it with
 * Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY).
 */
package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarProviderStub extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT, calendar_displayName TEXT,"
                + " calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER, sync_events INTEGER, _sync_id TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT,"
                + " dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER, hasAlarm INTEGER, hasAttendeeData INTEGER, rrule TEXT, rdate TEXT,"
                + " eventTimezone TEXT, organizer TEXT, availability INTEGER, guestsCanModify INTEGER, guestsCanInviteOthers INTEGER,"
                + " guestsCanSeeGuests INTEGER, lastDate INTEGER, mutators TEXT, _sync_id TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)");
        db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeEmail TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String name = segments.isEmpty() ? "" : segments.get(0);
        switch (name) {
            case "calendars":
            case "events":
            case "reminders":
            case "attendees":
                return name;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The selection, narrowed to the row id when the URI ends with one. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static boolean fromSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    private void addMissingColumns(String table, ContentValues values) {
        Set<String> columns = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                columns.add(info.getString(1));
            }
        }
        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (table.equals("events") && !fromSyncAdapter(uri)) {
            row.put(CalendarContract.Events.DIRTY, 1);
        }
        addMissingColumns(table, row);
        long id = db.insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (table.equals("events") && !fromSyncAdapter(uri)) {
            row.put(CalendarContract.Events.DIRTY, 1);
        }
        addMissingColumns(table, row);
        return db.update(table, row, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        if (table.equals("calendars")) {
            try (Cursor ids = db.query("calendars", new String[]{"_id"}, where, selectionArgs, null, null, null)) {
                while (ids.moveToNext()) {
                    db.delete("events", "calendar_id=?", new String[]{ids.getString(0)});
                }
            }
        }
        return db.delete(table, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
