/*
 * Feeds e-mail suggestions from the contacts provider to a text field: each filter run swaps in
 * the cursor from runQueryOnBackgroundThread, and both the row text and the text put in the field
 * on selection come from convertToString's ADDRESS column.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Suggests the contacts' e-mail addresses to an AutoCompleteTextView; each row is a TextView
 * holding one address, and typing narrows the rows to the addresses that contain the text.
 */
public class ContactEmailAdapter extends CursorAdapter {

    /**
     * Kept because the filter query needs a ContentResolver outside any bind call.
     */
    private final Context context;

    public ContactEmailAdapter(Context context, Cursor cursor) {
        // Flags 0 registers no content observer, so contact changes appear only after the next
        // filter run.
        super(context, cursor, 0);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(convertToString(cursor));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String selection = null;
        String[] args = null;
        // A null or empty constraint leaves selection and args null, so every e-mail row comes
        // back; typing "ann" becomes ADDRESS LIKE '%ann%'.
        if (constraint != null && constraint.length() > 0) {
            selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " LIKE ?";
            args = new String[]{"%" + constraint + "%"};
        }
        return context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null, selection, args, null);
    }
}
