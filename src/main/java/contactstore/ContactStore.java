/*
 * Keeps the contact sync's records in a SQLite file that opens on first use, reached only through
 * the static helper that initializeInstance builds. database() hands the public methods the
 * writable connection, or throws while that helper is absent. Phone-contact rows are written and
 * read through recordValues and readRecords, which pair RECORD_COLUMNS with the record's getters
 * and setters by position. The server_ids and users tables share readIds, insertId and changeId,
 * which differ only in the name of the id column. Lists of ids arrive comma-joined and are bound
 * one per placeholder inside IN clauses, with the account's address bound first.
 */
package contactstore;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belverex.UnavailableStorageException;

import java.util.ArrayList;

import model.ContactEntry;
import model.ContactRecord;

/**
 * The contact sync's local SQLite store, one database with four tables, every row kept per account
 * (auth_user):
 * - contacts: the account's phone contacts as last synced, with the server id (inst_id), the
 *   server's stamp and a sync status ("a" to add, "u" to update, "d" to delete, "s" synced);
 * - server_ids: the ids and stamps of the server's contacts last seen, with their status;
 * - users, user_contacts: the same for the server's user directory and the phone contacts made
 *   from it.
 * initializeInstance must run first; until then every call throws UnavailableStorageException.
 */
public class ContactStore {

    /**
     * The file name and schema version SQLiteOpenHelper checks on open. onCreate runs only when
     * the file does not exist yet, and onUpgrade, which a higher number would trigger, leaves the
     * tables as they are.
     */
    private static final String DATABASE_NAME = "contact_sync.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order is shared by position with the fields array in recordValues and the v[] indexes
     * in readRecords: index 4, phone, pairs with getPhoneMobile and setPhoneMobile(v[4]). A column
     * added here needs its getter and setter at the same index in both places, or values land in
     * the wrong columns.
     */
    private static final String[] RECORD_COLUMNS = {"display_name", "first_name", "middle_name", "last_name",
            "phone", "email", "company", "job_title", "nick_name", "group_id", "group_name", "birth_date",
            "anniversary", "home_address", "home_city", "home_country", "home_pin", "work_address", "work_city",
            "work_country", "work_pin", "notes"};

    /**
     * Shared by every caller; it stays null until initializeInstance runs, and database() turns
     * that null into UnavailableStorageException.
     */
    private static SQLiteOpenHelper helper;
    /**
     * The application context the helper was built with, compared on each initializeInstance call
     * to decide whether to build a new helper.
     */
    private static Context appContext;

    /**
     * Synchronized so that concurrent first calls build one helper. A repeat call with the same
     * application context keeps the existing helper, and a different context replaces it. Building
     * the helper does not open the file; the first database() call does.
     */
    public static synchronized void initializeInstance(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
                // Creates the four tables the first time the file is opened.
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Builds ", display_name TEXT, first_name TEXT, …" so that the leading comma
                    // joins the record columns after status in the contacts statement.
                    StringBuilder columns = new StringBuilder();
                    for (String column : RECORD_COLUMNS) {
                        columns.append(", ").append(column).append(" TEXT");
                    }
                    // contact_id is the phone's numeric contact id and inst_id the server's id.
                    // Neither is declared unique, and getContact takes the first of several
                    // matching rows by _id.
                    db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, auth_user TEXT, "
                            + "contact_id INTEGER, inst_id TEXT, last_updated TEXT, status TEXT" + columns + ")");
                    db.execSQL("CREATE TABLE server_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, auth_user TEXT, "
                            + "inst_id TEXT, last_updated TEXT, status TEXT)");
                    db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, auth_user TEXT, "
                            + "user_id TEXT, last_updated TEXT, status TEXT)");
                    // user_contacts holds only the few fields made from a directory user, tied to
                    // that user by user_id.
                    db.execSQL("CREATE TABLE user_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, auth_user TEXT, "
                            + "contact_id INTEGER, user_id TEXT, display_name TEXT, phone TEXT, email TEXT, status TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Every public method except initializeInstance and deleteContactsByEmail reaches the database
     * through here. SQLiteOpenHelper keeps the connection it opens, so repeat calls return the
     * same database instead of reopening the file.
     */
    private static SQLiteDatabase database() throws UnavailableStorageException {
        if (helper == null) {
            throw new UnavailableStorageException();
        }
        return helper.getWritableDatabase();
    }

    /**
     * Maps a record to the contacts columns for an insert or a full update. auth_user and
     * contact_id are left out, and each caller adds them. Null fields and a null status are
     * written as NULL, so an update_all clears every record column the record lacks. inst_id is
     * put only when the record has one, so a full update keeps the stored server id.
     */
    private static ContentValues recordValues(ContactRecord record) {
        ContentValues values = new ContentValues();
        String[] fields = {record.getDisplayName(), record.getFirstName(), record.getMiddleName(), record.getLastName(),
                record.getPhoneMobile(), record.getEmailAddress(), record.getCompanyName(), record.getJobTitle(),
                record.getNickName(), record.getGroupId(), record.getGroupName(), record.getBirthDate(),
                record.getAnniversary(), record.getHomeAddress(), record.getHomeCity(), record.getHomeCountry(),
                record.getHomePin(), record.getWorkAddress(), record.getWorkCity(), record.getWorkCountry(),
                record.getWorkPin(), record.getNote()};
        // Relies on fields and RECORD_COLUMNS having the same length and order.
        for (int i = 0; i < RECORD_COLUMNS.length; i++) {
            values.put(RECORD_COLUMNS[i], fields[i]);
        }
        values.put("status", record.getStatus());
        if (record.getInstId() != null) {
            values.put("inst_id", record.getInstId());
        }
        return values;
    }

    /**
     * Turns every row of a full-column contacts query into a record and closes the cursor. Callers
     * pass a fresh cursor and get an empty list when nothing matched. getColumnIndexOrThrow throws
     * if the query leaves out a column, so the callers pass null as the projection to get all
     * columns.
     */
    private static ArrayList<ContactRecord> readRecords(Cursor cursor) {
        ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
        while (cursor.moveToNext()) {
            ContactRecord record = new ContactRecord();
            record.setAuthUserId(cursor.getString(cursor.getColumnIndexOrThrow("auth_user")));
            record.setContactId(cursor.getLong(cursor.getColumnIndexOrThrow("contact_id")));
            record.setInstId(cursor.getString(cursor.getColumnIndexOrThrow("inst_id")));
            record.setLastUpdated(cursor.getString(cursor.getColumnIndexOrThrow("last_updated")));
            record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
            // Reads the record columns in RECORD_COLUMNS order; the setters below take them back
            // by the same indexes.
            String[] v = new String[RECORD_COLUMNS.length];
            for (int i = 0; i < v.length; i++) {
                v[i] = cursor.getString(cursor.getColumnIndexOrThrow(RECORD_COLUMNS[i]));
            }
            record.setDisplayName(v[0]);
            record.setFirstName(v[1]);
            record.setMiddleName(v[2]);
            record.setLastName(v[3]);
            record.setPhoneMobile(v[4]);
            record.setEmailAddress(v[5]);
            record.setCompanyName(v[6]);
            record.setJobTitle(v[7]);
            record.setNickName(v[8]);
            record.setGroupId(v[9]);
            record.setGroupName(v[10]);
            record.setBirthDate(v[11]);
            record.setAnniversary(v[12]);
            record.setHomeAddress(v[13]);
            record.setHomeCity(v[14]);
            record.setHomeCountry(v[15]);
            record.setHomePin(v[16]);
            record.setWorkAddress(v[17]);
            record.setWorkCity(v[18]);
            record.setWorkCountry(v[19]);
            record.setWorkPin(v[20]);
            record.setNote(v[21]);
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /** [id, stamp, status] rows of server_ids or users; status "" gives every row. */
    private static ArrayList<String[]> readIds(String table, String idColumn, String email, String status)
            throws UnavailableStorageException {
        // With status "a" and email "x@y" the selection is "auth_user = ? AND status = ?" with
        // args [x@y, a]. With status "" it is the account filter alone. A null status throws on
        // isEmpty.
        String selection = "auth_user = ?" + (status.isEmpty() ? "" : " AND status = ?");
        String[] args = status.isEmpty() ? new String[]{email} : new String[]{email, status};
        // Three fixed columns, so each row is read by position 0 to 2; rows come in insertion
        // order.
        Cursor cursor = database().query(table, new String[]{idColumn, "last_updated", "status"}, selection, args,
                null, null, "_id");
        ArrayList<String[]> ids = new ArrayList<String[]>();
        while (cursor.moveToNext()) {
            ids.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        return ids;
    }

    /**
     * Adds a row even when the id is already there for the account. Returns the new row id, or -1
     * when the insert fails.
     */
    private static long insertId(String table, String idColumn, String id, String stamp, String status, String email)
            throws UnavailableStorageException {
        ContentValues values = new ContentValues();
        values.put("auth_user", email);
        values.put(idColumn, id);
        values.put("last_updated", stamp);
        values.put("status", status);
        return database().insert(table, null, values);
    }

    /**
     * Changes only the stamp and status of every row with that id for the account. Returns how
     * many rows matched, 0 when none did, and never inserts.
     */
    private static int changeId(String table, String idColumn, String id, String stamp, String status, String email)
            throws UnavailableStorageException {
        ContentValues values = new ContentValues();
        values.put("last_updated", stamp);
        values.put("status", status);
        return database().update(table, values, idColumn + " = ? AND auth_user = ?", new String[]{id, email});
    }

    /** "?,?,?" for the comma-joined ids, which go in as parameters. */
    private static String placeholders(String[] ids) {
        // Three ids give "?,?,?". The ids are bound as parameters, so quotes in them stay part of
        // the value.
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return marks.toString();
    }

    /**
     * The address goes first because auth_user = ? is the first placeholder in each selection, and
     * the ids follow in order: x@y with [7, 9] gives [x@y, 7, 9].
     */
    private static String[] withEmail(String email, String[] ids) {
        String[] args = new String[ids.length + 1];
        args[0] = email;
        System.arraycopy(ids, 0, args, 1, ids.length);
        return args;
    }

    // ---- contacts

    public static ArrayList<ContactRecord> getServerRecords(String email) throws UnavailableStorageException {
        // All of the account's contacts rows, whatever their status, in insertion order.
        return readRecords(database().query("contacts", null, "auth_user = ?", new String[]{email}, null, null, "_id"));
    }

    public static ArrayList<ContactRecord> getRecordsByStatus(String status) throws UnavailableStorageException {
        // Filters on status alone, so rows of every account are returned.
        return readRecords(database().query("contacts", null, "status = ?", new String[]{status}, null, null, "_id"));
    }

    /** The records whose server ids are among the comma-joined ids. */
    public static ArrayList<ContactRecord> getRecords(Application app, String email, String commaIds)
            throws UnavailableStorageException {
        // The split does not trim: "4, 5" binds "4" and " 5", and the second matches no inst_id.
        String[] ids = commaIds.split(",");
        return readRecords(database().query("contacts", null,
                "auth_user = ? AND inst_id IN (" + placeholders(ids) + ")", withEmail(email, ids), null, null, "_id"));
    }

    /** The stored record of the phone contact, or one that holds only the contact id. */
    public static ContactRecord getContact(String email, String contactId) throws UnavailableStorageException {
        // Several rows can share a contact id; the first by _id wins.
        ArrayList<ContactRecord> records = readRecords(database().query("contacts", null,
                "auth_user = ? AND contact_id = ?", new String[]{email, contactId}, null, null, "_id"));
        if (records.isEmpty()) {
            // The fallback carries only the account and the parsed id. A contactId that is not a
            // whole number throws NumberFormatException here.
            ContactRecord record = new ContactRecord();
            record.setContactId(Long.parseLong(contactId));
            record.setAuthUserId(email);
            return record;
        }
        return records.get(0);
    }

    /** Keeps a new phone contact with its status. */
    public static long pushContact(ContactRecord record, Application app, String email)
            throws UnavailableStorageException {
        ContentValues values = recordValues(record);
        values.put("auth_user", email);
        // The phone's contact id is the key that updateRecord, updateSyncRow and
        // deleteContactRecord later match on.
        values.put("contact_id", record.getLocalContactId());
        return database().insert("contacts", null, values);
    }

    /**
     * mode "update_sync" sets the status alone, "update_all" every field and the status. Returns
     * the number of rows changed.
     */
    public static long updateRecord(ContactRecord record, Application app, String email, String mode)
            throws UnavailableStorageException {
        ContentValues values;
        // Any other mode, null included, updates the status alone. Calling equals on the literal
        // keeps a null mode from throwing.
        if ("update_all".equals(mode)) {
            values = recordValues(record);
        } else {
            values = new ContentValues();
            values.put("status", record.getStatus());
        }
        // Matches on the account and on the record's local contact id, turned into its decimal
        // string.
        return database().update("contacts", values, "auth_user = ? AND contact_id = ?",
                new String[]{email, "" + record.getLocalContactId()});
    }

    /**
     * Sets the status of the phone contact's row, and the server id and stamp where they are
     * given. Returns the number of rows changed.
     */
    public static int updateSyncRow(String instId, String stamp, String status, Application app, String email,
            long localContactId) throws UnavailableStorageException {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A null server id or stamp keeps the stored value. The status is always written, NULL
        // included.
        if (instId != null) {
            values.put("inst_id", instId);
        }
        if (stamp != null) {
            values.put("last_updated", stamp);
        }
        return database().update("contacts", values, "auth_user = ? AND contact_id = ?",
                new String[]{email, "" + localContactId});
    }

    /**
     * Keeps a contact the server confirmed among the server's ids (or sets its stamp and status
     * there) and returns its row id.
     */
    public static long getRowId(String instId, String stamp, String status, Application app, String email)
            throws UnavailableStorageException {
        // Looks up the account's row for the server id. The update or insert below is a separate
        // statement from this query.
        Cursor cursor = database().query("server_ids", new String[]{"_id"}, "inst_id = ? AND auth_user = ?",
                new String[]{instId, email}, null, null, null);
        // -1 marks no row. AUTOINCREMENT ids start at 1, so any row found passes the test below.
        long rowId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        if (rowId > 0) {
            // Updates every row with that id for the account, but returns the first one found.
            changeId("server_ids", "inst_id", instId, stamp, status, email);
            return rowId;
        }
        // With no row yet, returns the new row id, or -1 if the insert fails.
        return insertId("server_ids", "inst_id", instId, stamp, status, email);
    }

    public static int deleteContactRecord(ContactRecord record, Application app, String email)
            throws UnavailableStorageException {
        return database().delete("contacts", "auth_user = ? AND contact_id = ?",
                new String[]{email, "" + record.getLocalContactId()});
    }

    /** Deletes the account's record of the server's contact recordId. */
    public static int deleteByRecordId(String recordId, Application app, String email)
            throws UnavailableStorageException {
        // Returns the number of rows removed, 0 when no row held that server id.
        return database().delete("contacts", "auth_user = ? AND inst_id = ?", new String[]{email, "" + recordId});
    }

    /**
     * Keeps a contact the server sent and that is now on the phone. instId is the server id; the
     * row's status is "s".
     */
    public static long insertContact(String contactId, String displayName, String firstName, String phone,
            String email, String groupId, String nickName, String groupName, String instId, String jobTitle,
            String workAddress, String workCity, String workState, String workPin, String homeAddress,
            String homeCity, String homeState, String homePin, String company, String department,
            String officeNumber, String mobileNumber, String notes, String birthday, String status, String dirty,
            String middleName, Application app, String account) throws UnavailableStorageException {
        // Builds a record from the parameters so that recordValues writes them in RECORD_COLUMNS
        // order. Record fields this method does not set are written as whatever a new
        // ContactRecord holds.
        ContactRecord record = new ContactRecord();
        record.setInstId(instId);
        record.setDisplayName(displayName);
        record.setFirstName(firstName);
        record.setMiddleName(middleName);
        record.setPhoneMobile(phone);
        record.setEmailAddress(email);
        record.setGroupId(groupId);
        record.setNickName(nickName);
        record.setGroupName(groupName);
        record.setJobTitle(jobTitle);
        record.setWorkAddress(workAddress);
        record.setWorkCity(workCity);
        record.setWorkPin(workPin);
        record.setHomeAddress(homeAddress);
        record.setHomeCity(homeCity);
        record.setHomePin(homePin);
        record.setCompanyName(company);
        record.setBirthDate(birthday);
        // The row keeps whatever status is passed in.
        record.setStatus(status);
        ContentValues values = recordValues(record);
        values.put("auth_user", account);
        values.put("contact_id", contactId);
        // Put after recordValues, so the notes parameter replaces the value recordValues read from
        // the record.
        values.put("notes", notes);
        return database().insert("contacts", null, values);
    }

    /** Marks the server's contact instId as now on the phone with the status. */
    public static int saveStatus(String displayName, String instId, String status, Application app, String account)
            throws UnavailableStorageException {
        // Updates server_ids, not contacts. Returns the count of rows changed, 0 when the server
        // id is unknown.
        ContentValues values = new ContentValues();
        values.put("status", status);
        return database().update("server_ids", values, "inst_id = ? AND auth_user = ?", new String[]{instId, account});
    }

    // ---- server ids

    public static ArrayList<String[]> getServerEntryIds(Application app, String email, String status)
            throws UnavailableStorageException {
        // Returns [inst_id, stamp, status] triples for the account; status "" returns all of them.
        return readIds("server_ids", "inst_id", email, status);
    }

    public static long markEntryAdded(String id, String stamp, String status, Application app, String email)
            throws UnavailableStorageException {
        // Inserts without checking: a second call with the same id adds another row, whereas
        // getRowId updates an existing one.
        return insertId("server_ids", "inst_id", id, stamp, status, email);
    }

    public static int setServerEntryChange(String id, String stamp, String status, Application app, String email)
            throws UnavailableStorageException {
        return changeId("server_ids", "inst_id", id, stamp, status, email);
    }

    public static int deleteContactIdRecord(String instId, Application app, String email)
            throws UnavailableStorageException {
        return database().delete("server_ids", "inst_id = ? AND auth_user = ?", new String[]{"" + instId, email});
    }

    // ---- user directory

    public static ArrayList<String[]> getEntryIds(Application app, String email, String status)
            throws UnavailableStorageException {
        // Returns [user_id, stamp, status] triples from users.
        return readIds("users", "user_id", email, status);
    }

    public static long setLocalEntry(String id, String stamp, String status, Application app, String email)
            throws UnavailableStorageException {
        return insertId("users", "user_id", id, stamp, status, email);
    }

    public static int setLocalEntryChange(String id, String stamp, String status, Application app, String email)
            throws UnavailableStorageException {
        return changeId("users", "user_id", id, stamp, status, email);
    }

    /** The phone contacts made for the users among the comma-joined user ids. */
    public static ArrayList<ContactEntry> getEntries(Application app, String email, String commaIds)
            throws UnavailableStorageException {
        // Uses the same comma splitting and binding as getRecords, on user_contacts.
        String[] ids = commaIds.split(",");
        Cursor cursor = database().query("user_contacts", null,
                "auth_user = ? AND user_id IN (" + placeholders(ids) + ")", withEmail(email, ids), null, null, "_id");
        ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>();
        while (cursor.moveToNext()) {
            ContactEntry entry = new ContactEntry();
            entry.setContactId(cursor.getLong(cursor.getColumnIndexOrThrow("contact_id")));
            entry.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
            // The stored display name goes into the entry's first name.
            entry.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
            entry.setMobileNo(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            entry.setEmailId(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }

    /** Keeps the phone contact made for the user and marks the user with the status. */
    public static long insertBasicContact(String contactId, String userId, String displayName, String phone,
            String email, String status, Application app, String account) throws UnavailableStorageException {
        ContentValues values = new ContentValues();
        values.put("auth_user", account);
        values.put("contact_id", contactId);
        values.put("user_id", userId);
        values.put("display_name", displayName);
        values.put("phone", phone);
        values.put("email", email);
        values.put("status", status);
        // The insert and the users update are separate statements. If the insert fails, the user's
        // status still changes and -1 is returned. An unknown user id changes no users row.
        long rowId = database().insert("user_contacts", null, values);
        ContentValues user = new ContentValues();
        user.put("status", status);
        database().update("users", user, "user_id = ? AND auth_user = ?", new String[]{userId, account});
        return rowId;
    }

    public static int deleteEntry(ContactEntry entry, Application app, String account)
            throws UnavailableStorageException {
        return database().delete("user_contacts", "auth_user = ? AND contact_id = ?",
                new String[]{account, "" + entry.getContactId()});
    }

    /** Deletes the phone contacts kept for the server's user recordId. */
    public static int deleteEntryByRecordId(String recordId, Application app, String account)
            throws UnavailableStorageException {
        return database().delete("user_contacts", "auth_user = ? AND user_id = ?", new String[]{account, "" + recordId});
    }

    /** Removes every row the account has in the store. */
    public static void deleteContactsByEmail(String email) {
        // Unlike the other public methods, this returns quietly instead of throwing when
        // initializeInstance has not run.
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each table is cleared in its own statement with no transaction, so a failure partway
        // leaves the earlier tables cleared.
        for (String table : new String[]{"contacts", "server_ids", "users", "user_contacts"}) {
            db.delete(table, "auth_user = ?", new String[]{email});
        }
    }
}
