/*
 * Stores notification records in SQLite, in the "contactDB" file at version 6. That file also
 * holds the contact and group-mail tables, which the nested ContactDatabaseHelper creates and
 * migrates. There are two ways in. The static saveNotification uses the instance made by
 * initializeInstance2 and a connection counted through acquireDatabase/releaseDatabase, which is
 * opened by ContactDatabaseHelper. The instance methods, reached through getInstance, use this
 * helper's own readable or writable database. Queries compare deliveryDate, kept as yyyyMMddHHmmss
 * text, against a cutoff from cutoffDateString and map the rows to NotificationBean through
 * cursorToNotifications. getInitializedInstance throws until initializeInstance2 has run.
 */
package com.melletix.k9.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melletix.k9.utility.pojo.NotificationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance. It is a separate object from initializedInstance.
     */
    private static NotificationDatabase instance;
    private SQLiteDatabase database;
    /**
     * Static count of acquireDatabase calls that have not yet been matched by releaseDatabase. The
     * connection is closed only when it drops to zero.
     */
    private static int openCount = 0;

    /**
     * Set once by initializeInstance2. saveNotification and getInitializedInstance use it.
     */
    private static NotificationDatabase initializedInstance;
    private static Context appContext;

    /**
     * Opens the same file name and version as this class. It provides the connection that
     * acquireDatabase hands out.
     */
    private static ContactDatabaseHelper contactDatabaseHelper;
    private static final String DATABASE_NAME = "contactDB";
    /**
     * Raising this number makes the framework call onUpgrade for an existing file and onCreate for
     * a new one.
     */
    private static final int DATABASE_VERSION = 6;

    private final Context context;

    private NotificationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Only the first call creates the instance and the helper; later calls replace appContext and
     * nothing else. Because the method is synchronized, calls that race still create a single
     * instance.
     */
    public static synchronized void initializeInstance2(Context context) {
        appContext = context;
        if (initializedInstance == null) {
            initializedInstance = new NotificationDatabase(context);
            contactDatabaseHelper = new ContactDatabaseHelper(context);
        }
    }

    /**
     * If getInitializedInstance throws because no instance exists yet, this initializes one with
     * the given context and tries again. Every acquire is matched by the release after the insert.
     */
    public static void saveNotification(NotificationBean bean, Context context) {
        SQLiteDatabase database = null;
        try {
            database = NotificationDatabase.getInitializedInstance().acquireDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            NotificationDatabase.initializeInstance2(context);
            database = NotificationDatabase.getInitializedInstance().acquireDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("sender", bean.getFrom());
        cv.put("receiver", bean.getTo());
        cv.put("type", bean.getType());
        cv.put("mail_id", bean.getMailId());
        cv.put("subject", bean.getSubject());
        cv.put("status", bean.getStatus());
        cv.put("msg", bean.getMsg());
        cv.put("deliveryDate", bean.getRcvdDate());

        database.insert("notifications", null, cv);
        // The release after the insert brings openCount back down, so when this was the only
        // holder the shared connection is closed.
        NotificationDatabase.getInitializedInstance().releaseDatabase();
    }

    /**
     * Returns an empty list when the cursor has no rows, because moveToFirst is false. Columns are
     * looked up by name, so the cursor must include all nine of them, as select * does. The caller
     * owns the cursor and closes it.
     */
    private static ArrayList<NotificationBean> cursorToNotifications(Cursor cursor) {
        ArrayList<NotificationBean> beanList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {

                NotificationBean bean = new NotificationBean();
                bean.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                bean.setFrom(cursor.getString(cursor.getColumnIndex("sender")));
                bean.setTo(cursor.getString(cursor.getColumnIndex("receiver")));
                bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                bean.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                bean.setMailId(cursor.getString(cursor.getColumnIndex("mail_id")));
                bean.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                bean.setRcvdDate(cursor.getString(cursor.getColumnIndex("deliveryDate")));

                beanList.add(bean);

            } while (cursor.moveToNext());
        }
        return beanList;
    }

    /**
     * Throws IllegalStateException when initializeInstance2 has not run. saveNotification catches
     * this to initialize on demand.
     */
    public static synchronized NotificationDatabase getInitializedInstance() {
        if (initializedInstance == null) {
            throw new IllegalStateException(NotificationDatabase.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return initializedInstance;
    }

    /**
     * The context from the first call is the one kept; later contexts are ignored.
     */
    public static synchronized NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDatabase(context);
        }
        return instance;
    }

    // Start of the day (daysToDeleteInputData - 1) days ago, as yyyyMMddHHmmss.
    private static String cutoffDateString(int daysToDeleteInputData) {
        SimpleDateFormat formatter;
        // The pattern has fixed width and goes from the largest unit to the smallest, so comparing
        // the strings gives the same order as comparing the times. Milliseconds are not cleared,
        // but the format drops them. With 1 the cutoff is midnight today, with 3 it is midnight
        // two days ago, and with 0 it is midnight tomorrow.
        formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -(daysToDeleteInputData - 1));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return formatter.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * insertOrThrow throws on failure. The exception is printed, and endTransaction then rolls
     * back, because setTransactionSuccessful was never reached. The database is left open.
     */
    public void insertNotification(NotificationBean bean) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("sender", bean.getFrom());
            cv.put("receiver", bean.getTo());
            cv.put("type", bean.getType());
            cv.put("mail_id", bean.getMailId());
            cv.put("subject", bean.getSubject());
            cv.put("status", bean.getStatus());
            cv.put("msg", bean.getMsg());
            cv.put("deliveryDate", bean.getRcvdDate());

            database.insertOrThrow("notifications", null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Example: acquire makes 1 and opens; acquire makes 2 and reuses; release makes 1; release
     * makes 0 and closes; the next acquire makes 1 again and reopens, because the old handle was
     * closed.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        // on the first open, or while no database is held, open a fresh one.
        ++openCount;
        if (database == null || openCount == 1) {
            database = contactDatabaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void releaseDatabase() {
        // An IllegalStateException from close is printed and ignored, and the count is still
        // reduced.
        if (--openCount == 0) {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row in one transaction. If it fails, the rollback leaves the table unchanged.
     * The database is closed afterwards in every case.
     */
    public void deleteAllNotifications() {

        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("notifications", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete to database");
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Removes rows stamped strictly before the cutoff. With 7, rows from today and the six days
     * before it are kept. The cutoff is passed as a bound argument.
     */
    public void deleteNotificationsBefore(int daysToDeleteInputData) {
        String dateString = cutoffDateString(daysToDeleteInputData);

        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            String query = "delete from notifications where deliveryDate < ?";
            database.execSQL(query, new Object[]{dateString});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("TAG", "Error while trying to delete to database");
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns rows newer than the cutoff, newest first. The comparison is strictly greater, so a
     * row stamped exactly at the cutoff is not returned here, and deleteNotificationsBefore keeps
     * it too.
     */
    public ArrayList<NotificationBean> getRecentNotifications(int earlierDays) {

        String dateString = cutoffDateString(earlierDays);

        ArrayList<NotificationBean> beanList = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        // The cutoff is placed into the SQL text as a bare run of digits.
        String query = String.format("select * from notifications where deliveryDate > %s order by deliveryDate desc",
                dateString);
        Cursor mcursor = database.rawQuery(query, null);
        try {
            // addAll runs only after mapping finishes, so if the mapping throws, the list comes
            // back empty rather than half filled.
            beanList.addAll(cursorToNotifications(mcursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, even when the mapping throws.
            if (mcursor != null && !mcursor.isClosed()) {
                mcursor.close();
            }
        }
        return beanList;
    }

    /**
     * Like getRecentNotifications, but it also keeps only rows whose msg starts with "delivered
     * to:". String.format turns %% into the LIKE wildcard %, and SQLite's LIKE ignores case for
     * ASCII letters.
     */
    public ArrayList<NotificationBean> getDeliveredNotifications(int earlierDays) {

        String dateString = cutoffDateString(earlierDays);

        ArrayList<NotificationBean> beanList = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("select * from notifications where deliveryDate > %s " +
                        "and msg like 'delivered to:%%' order by deliveryDate desc",
                dateString);
        Cursor mcursor = database.rawQuery(query, null);
        try {
            beanList.addAll(cursorToNotifications(mcursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mcursor != null && !mcursor.isClosed()) {
                mcursor.close();
            }
        }
        return beanList;
    }

    /**
     * Selects every row whose type is 7, with no date filter and no ORDER BY, so the row order is
     * not defined.
     */
    public ArrayList<NotificationBean> getTypeSevenNotifications(int earlierDays) {

        String dateString = cutoffDateString(earlierDays);

        ArrayList<NotificationBean> beanList = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("select * from notifications where type = 7", dateString);
        Cursor mcursor = database.rawQuery(query, null);
        try {
            beanList.addAll(cursorToNotifications(mcursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mcursor != null && !mcursor.isClosed()) {
                mcursor.close();
            }
        }
        return beanList;
    }

    /**
     * Keeps rows newer than the cutoff whose msg starts with "New :", newest first.
     */
    public ArrayList<NotificationBean> getNewNotifications(int earlierDays) {

        String dateString = cutoffDateString(earlierDays);

        ArrayList<NotificationBean> beanList = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("select * from notifications where deliveryDate > %s " +
                        "and msg like 'New :%%' order by deliveryDate desc",
                dateString);
        Cursor mcursor = database.rawQuery(query, null);
        try {
            beanList.addAll(cursorToNotifications(mcursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mcursor != null && !mcursor.isClosed()) {
                mcursor.close();
            }
        }
        return beanList;
    }

    /**
     * The contact helper's onCreate builds all of the tables, including notifications. The drop
     * and create that follow leave notifications empty, with the same columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        new ContactDatabaseHelper(context).onCreate(db);
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, type INTEGER, mail_id INTEGER, sender TEXT, receiver TEXT, subject TEXT, status TEXT, msg TEXT, deliveryDate TEXT)");


    }

    /**
     * During onUpgrade, db.getVersion() still returns the old version, because SQLiteOpenHelper
     * sets the new version only afterwards. The delegated upgrade already creates notifications
     * for versions below 6, so IF NOT EXISTS here stops a second create from failing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        new ContactDatabaseHelper(context).onUpgrade(db, oldVersion, newVersion);
        if (db.getVersion() < 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS notifications(_id INTEGER PRIMARY KEY, type INTEGER, mail_id INTEGER, sender TEXT, receiver TEXT, subject TEXT, status TEXT, msg TEXT, deliveryDate TEXT)");
        }
    }

    /**
     * Keeps rows newer than the cutoff whose msg starts with "read:", newest first.
     */
    public ArrayList<NotificationBean> getReadNotifications(int earlierDays) {

        String dateString = cutoffDateString(earlierDays);

        ArrayList<NotificationBean> beanList = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("select * from notifications where deliveryDate > %s " +
                        "and msg like 'read:%%' order by deliveryDate desc",
                dateString);
        Cursor mcursor = database.rawQuery(query, null);
        try {
            beanList.addAll(cursorToNotifications(mcursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mcursor != null && !mcursor.isClosed()) {
                mcursor.close();
            }
        }
        return beanList;
    }

    /**
     * Uses the same file name and version as the outer class, so both helpers open one file. Its
     * onCreate drops each of the seven tables before creating it, so they always start empty.
     */
    private static class ContactDatabaseHelper extends SQLiteOpenHelper {
        ContactDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // Database creation sql statement
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL("DROP TABLE IF EXISTS servercontacts");

            db.execSQL("CREATE TABLE servercontacts (_id INTEGER PRIMARY KEY, email TEXT, phone_contact_id TEXT, server_contact_id TEXT, server_contact_name TEXT, server_contact_number TEXT, server_contact_email TEXT, last_updated_on TEXT, server_group_id TEXT, server_group_name TEXT, phone_group_id TEXT, first_name TEXT, last_name TEXT, birth_date TEXT, company_name TEXT, work_address text, work_city text, work_country text, work_pin text, home_address text, home_city text, home_country text, home_pin text, job_title text, nick_name text, anniversary text)");

            db.execSQL("DROP TABLE IF EXISTS server_contact_ids");

            db.execSQL("CREATE TABLE server_contact_ids (_id INTEGER PRIMARY KEY, email TEXT, server_contact_id TEXT, last_updated_on TEXT, synced TEXT)");

            db.execSQL("DROP TABLE IF EXISTS global_address_book");
            db.execSQL("CREATE TABLE global_address_book(_id INTEGER PRIMARY KEY, user_id TEXT, first_name TEXT, last_name TEXT, email TEXT,global_address_book_email TEXT, phone_contact_id TEXT)");

            db.execSQL("DROP TABLE IF EXISTS global_contact_ids");

            db.execSQL("CREATE TABLE global_contact_ids (_id INTEGER PRIMARY KEY, email TEXT, server_contact_id TEXT, last_updated_on TEXT, synced TEXT)");

            db.execSQL("DROP TABLE IF EXISTS group_mail");

            db.execSQL("CREATE TABLE group_mail(_id INTEGER PRIMARY KEY, email TEXT, sender TEXT, receiver TEXT, sendType TEXT, body TEXT, password TEXT, subject TEXT, status INTEGER)");

            db.execSQL("DROP TABLE IF EXISTS group_mail_attachments");

            db.execSQL("CREATE TABLE group_mail_attachments(_id INTEGER PRIMARY KEY, mail_id INTEGER, mimeType TEXT, filePath TEXT, fileName TEXT)");

            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, type INTEGER, mail_id INTEGER, sender TEXT, receiver TEXT, subject TEXT, status TEXT, msg TEXT, deliveryDate TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Each step tests the old version, so the steps add up. A version 1 file runs all five
            // blocks in order, and a version 3 file runs only the steps for versions below 4, 5
            // and 6.
            if (db.getVersion() < 2) {
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN server_group_id TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN server_group_name TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN phone_group_id TEXT");
                db.execSQL("CREATE TABLE IF NOT EXISTS global_address_book(_id INTEGER PRIMARY KEY, user_id TEXT, first_name TEXT, last_name TEXT, email TEXT,global_address_book_email TEXT, phone_contact_id TEXT)");
            }
            if (db.getVersion() < 3) {
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN first_name TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN last_name TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN birth_date TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN company_name TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN work_address TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN work_city TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN work_country TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN work_pin TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN home_address TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN home_city TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN home_country TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN home_pin TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN job_title TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN nick_name TEXT");
                db.execSQL("ALTER TABLE servercontacts ADD COLUMN anniversary TEXT");
            }
            if (db.getVersion() < 4) {
                db.execSQL("CREATE TABLE group_mail(_id INTEGER PRIMARY KEY, email TEXT, sender TEXT, receiver TEXT, sendType TEXT, body TEXT, password TEXT, subject TEXT, status INTEGER)");

                db.execSQL("CREATE TABLE group_mail_attachments(_id INTEGER PRIMARY KEY, mail_id INTEGER, mimeType TEXT, filePath TEXT, fileName TEXT)");
            }
            if (db.getVersion() < 5) {
                db.execSQL("CREATE TABLE global_contact_ids (_id INTEGER PRIMARY KEY, email TEXT, server_contact_id TEXT, last_updated_on TEXT, synced TEXT)");
            }
            if (db.getVersion() < 6) {
                db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, type INTEGER, mail_id INTEGER, sender TEXT, receiver TEXT, subject TEXT, status TEXT, msg TEXT, deliveryDate TEXT)");
            }
        }
    }

}
