/*
 * Stand-in for the system contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: only the e-mail rows (ContactsContract.CommonDataKinds.Email.CONTENT_URI) are served, kept
 * in an in-memory SQLite table with the provider's column names (_id, data1). Tests register it
 * with Robolectric.setupContentProvider(EmailContactsProvider.class, "com.android.contacts").
 */
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class EmailContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE emails (" + ContactsContract.CommonDataKinds.Email._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContactsContract.CommonDataKinds.Email.ADDRESS + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("emails", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("emails", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("emails", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
    }
}
