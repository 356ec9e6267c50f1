package contactstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The contact sync's local store, as far as the sync settings use it: it opens the store and
 * removes an account's rows when contact sync is turned off. The contacts-sync work (issue 13)
 * writes the whole store; at the merge its file replaces this one.
 */
public class ContactStore {

    private static SQLiteOpenHelper helper;

    public static synchronized void initializeInstance(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "contact_sync.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, auth_user TEXT, "
                            + "contact_id INTEGER, inst_id TEXT, last_updated TEXT, status TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** Removes every row the account has in the store. */
    public static void deleteContactsByEmail(String email) {
        if (helper == null) {
            return;
        }
        helper.getWritableDatabase().delete("contacts", "auth_user = ?", new String[]{email});
    }
}
