package app.notes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Suggests contact email addresses that start with the typed text.
 */
public class EmailAutoCompleteAdapter extends CursorAdapter {

    private ContentResolver resolver;

    public EmailAutoCompleteAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        resolver = context.getContentResolver();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // When getFilterQueryProvider() returns non-null, the query goes to it and the contacts lookup is skipped.
        // Otherwise input "jo" becomes "jo%", a prefix match, and any % or _ the user types acts
        // as a wildcard.
        if (getFilterQueryProvider() != null)
            return getFilterQueryProvider().runQuery(constraint);
        else
            return resolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DATA},
                    ContactsContract.CommonDataKinds.Email.DATA + " LIKE ?",
                    new String[]{constraint.toString() + "%"},
                    null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The cursor must include the DATA column, as the projection in runQueryOnBackgroundThread() does.
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView contact = (TextView) view;
        contact.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a TextView, and bindView() writes into
        // that same view.
        TextView contact = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null, false);
        return contact;
    }
}
