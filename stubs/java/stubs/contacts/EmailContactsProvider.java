/*
 * Stand-in for the system contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks. Tests and the start register it with
 * Robolectric.setupContentProvider(EmailContactsProvider.class, "com.android.contacts").
 * It keeps, in an in-memory SQLite database with the provider's column names, the raw contacts
 * (RawContacts.CONTENT_URI), their data rows (Data.CONTENT_URI, and the e-mail and phone rows
 * under Email.CONTENT_URI and Phone.CONTENT_URI), the contacts (Contacts.CONTENT_URI, one per raw
 * contact, named by its first name row) and the groups (Groups.CONTENT_URI). As the system
 * provider does, a change by anyone but a sync adapter (the caller_is_syncadapter parameter)
 * marks the raw contact DIRTY, and such a delete only marks it DELETED; a sync adapter's delete
 * removes it. A name row given only a display name gets its given and family names split from it, and
 * its display name joined from them.
 */
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

public class EmailContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder dataColumns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            dataColumns.append(", data").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                + "account_name TEXT, account_type TEXT, sourceid TEXT, dirty INTEGER NOT NULL DEFAULT 0, "
                + "deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, "
                + "mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0" + dataColumns + ")");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, "
                + "account_type TEXT, sourceid TEXT, dirty INTEGER NOT NULL DEFAULT 0, "
                + "deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)");
        String displayName = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1)";
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r.*, " + displayName + " AS display_name FROM raw_contacts r");
        // The contacts view has only _id, display_name and has_phone_number. A projection naming
        // any other Contacts column, such as starred or lookup, fails here, while the system
        // provider serves those columns.
        db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, " + displayName + " AS display_name, "
                + "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE
                + "') AS has_phone_number FROM raw_contacts r WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name, "
                + "r.account_type AS account_type, " + displayName + " AS display_name "
                + "FROM data d LEFT JOIN raw_contacts r ON d.raw_contact_id = r._id");
        return true;
    }

    private static boolean bySyncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    /** The table a path names, and the mimetype its rows carry ("data/emails", "data/phones"). */
    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        switch (first) {
            case "raw_contacts":
            case "contacts":
            case "groups":
                return first;
            case "data":
                return "data";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String mimetype(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1 && "data".equals(segments.get(0))) {
            if ("emails".equals(segments.get(1))) {
                return Email.CONTENT_ITEM_TYPE;
            }
            if ("phones".equals(segments.get(1))) {
                return Phone.CONTENT_ITEM_TYPE;
            }
        }
        return null;
    }

    /** The selection narrowed to the row id or mimetype the URI names. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String narrow = null;
        String last = segments.get(segments.size() - 1);
        if (segments.size() > 1 && last.matches("\\d+")) {
            narrow = "_id = " + Long.parseLong(last);
        } else if (mimetype(uri) != null) {
            narrow = "mimetype = '" + mimetype(uri) + "'";
        }
        if (narrow == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? narrow : narrow + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String view;
        switch (table(uri)) {
            case "raw_contacts":
                view = "view_raw_contacts";
                break;
            case "contacts":
                view = "view_contacts";
                break;
            case "data":
                view = "view_data";
                break;
            default:
                view = "groups";
        }
        return db.query(view, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if ("raw_contacts".equals(table)) {
            if (!row.containsKey(RawContacts.DIRTY)) {
                row.put(RawContacts.DIRTY, bySyncAdapter(uri) ? 0 : 1);
            }
            long id = db.insert("raw_contacts", null, row);
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
            return ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
        }
        if ("data".equals(table)) {
            if (mimetype(uri) != null) {
                row.put(ContactsContract.Data.MIMETYPE, mimetype(uri));
            }
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                splitName(row);
            }
            long id = db.insert("data", null, row);
            if (!bySyncAdapter(uri)) {
                markDirty("_id = " + id);
            }
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
        }
        // Groups are inserted exactly as given, so dirty stays 0 even when the caller is not a
        // sync adapter. The system provider marks such a group dirty.
        return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, db.insert("groups", null, row));
    }

    /** Given and family names from the display name, or the display name from the parts. */
    private static void splitName(ContentValues row) {
        String display = row.getAsString(StructuredName.DISPLAY_NAME);
        if (display != null && !row.containsKey(StructuredName.GIVEN_NAME) && !row.containsKey(StructuredName.FAMILY_NAME)) {
            String[] parts = display.trim().split("\\s+", 2);
            row.put(StructuredName.GIVEN_NAME, parts[0]);
            row.put(StructuredName.FAMILY_NAME, parts.length > 1 ? parts[1] : null);
            row.put(StructuredName.DISPLAY_NAME, String.join(" ", parts));
        } else if (display == null) {
            StringBuilder name = new StringBuilder();
            for (String part : new String[]{StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME}) {
                String value = row.getAsString(part);
                if (value != null && !value.isEmpty()) {
                    name.append(name.length() > 0 ? " " : "").append(value);
                }
            }
            row.put(StructuredName.DISPLAY_NAME, name.toString());
        }
    }

    /** Marks the raw contacts of the data rows the condition picks as changed. */
    private void markDirty(String dataCondition) {
        db.execSQL("UPDATE raw_contacts SET dirty = 1 WHERE _id IN (SELECT raw_contact_id FROM data WHERE " + dataCondition + ")");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        if ("groups".equals(table)) {
            // Any caller's delete removes the group row at once. The system provider only flags
            // the group deleted unless the caller is a sync adapter.
            return db.delete("groups", where, selectionArgs);
        }
        if ("data".equals(table)) {
            String rows = "_id IN (SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where) + ")";
            if (!bySyncAdapter(uri)) {
                Cursor picked = db.rawQuery("SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where), selectionArgs);
                StringBuilder ids = new StringBuilder("-1");
                while (picked.moveToNext()) {
                    ids.append(",").append(picked.getLong(0));
                }
                picked.close();
                markDirty("_id IN (" + ids + ")");
            }
            return db.delete("data", rows, selectionArgs);
        }
        if ("contacts".equals(table)) {
            where = selection == null ? null : selection;
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 1) {
                where = "contact_id = " + Long.parseLong(segments.get(1));
            }
        }
        if (bySyncAdapter(uri)) {
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (where == null ? "" : " WHERE " + where) + ")", selectionArgs == null ? new Object[0] : selectionArgs);
            return db.delete("raw_contacts", where, selectionArgs);
        }
        ContentValues deleted = new ContentValues();
        deleted.put(RawContacts.DELETED, 1);
        deleted.put(RawContacts.DIRTY, 1);
        return db.update("raw_contacts", deleted, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        if ("data".equals(table)) {
            Cursor picked = db.rawQuery("SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where), selectionArgs);
            StringBuilder ids = new StringBuilder("-1");
            while (picked.moveToNext()) {
                ids.append(",").append(picked.getLong(0));
            }
            picked.close();
            int count = db.update("data", values, "_id IN (" + ids + ")", null);
            if (!bySyncAdapter(uri)) {
                markDirty("_id IN (" + ids + ")");
            }
            return count;
        }
        if ("raw_contacts".equals(table)) {
            ContentValues row = new ContentValues(values);
            if (!bySyncAdapter(uri) && !row.containsKey(RawContacts.DIRTY)) {
                row.put(RawContacts.DIRTY, 1);
            }
            return db.update("raw_contacts", row, where, selectionArgs);
        }
        return db.update(table, values, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        String mimetype = mimetype(uri);
        // Every URI except the e-mail and phone lists gets the data directory type, and those two
        // lists get their item type. The system provider gives each URI its own type, and the
        // directory type for these lists.
        return mimetype != null ? mimetype : ContactsContract.Data.CONTENT_TYPE;
    }
}
