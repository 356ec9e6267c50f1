/*
 * Stand-in for com.wafflecopter.multicontactpicker.MultiContactPicker (the MultiContactPicker
 * library, served only from JitPack). The builder takes the app's look settings and opens a plain
 * list of the contacts provider's people (names with their phone numbers and e-mail addresses);
 * tapping one returns it, read back with obtainResult.
 */
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiContactPicker {
    static final String EXTRA_RESULT = "extra_result_selection";

    public static List<ContactResult> obtainResult(Intent data) {
        List<ContactResult> results = new ArrayList<>();
        if (data != null && data.getSerializableExtra(EXTRA_RESULT) != null) {
            results.addAll((ArrayList<ContactResult>) data.getSerializableExtra(EXTRA_RESULT));
        }
        return results;
    }

    public static class Builder {
        private final Activity activity;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * These setters ignore their arguments and change nothing, where the library applies them;
         * this includes the column limit and the choice mode, so the list always shows every
         * contact found.
         */
        public Builder hideScrollbar(boolean hide) { return this; }
        public Builder showTrack(boolean show) { return this; }
        public Builder searchIconColor(int color) { return this; }
        public Builder setChoiceMode(int mode) { return this; }
        public Builder handleColor(int color) { return this; }
        public Builder bubbleColor(int color) { return this; }
        public Builder bubbleTextColor(int color) { return this; }
        public Builder setLoadingType(int type) { return this; }
        public Builder limitToColumn(LimitColumn column) { return this; }
        public Builder setActivityAnimations(int enter, int exit, int popEnter, int popExit) { return this; }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public void showPickerForResult(int requestCode) {
            activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtra("title", title), requestCode);
        }
    }

    /** The list of contacts; a tap returns that contact. */
    public static class PickerActivity extends ListActivity {
        private final List<ContactResult> contacts = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getIntent().getStringExtra("title"));
            Map<String, ContactResult> byName = new LinkedHashMap<>();
            read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, byName, false);
            read(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS, byName, true);
            contacts.addAll(byName.values());
            List<String> names = new ArrayList<>();
            for (ContactResult contact : contacts) {
                names.add(contact.getDisplayName());
            }
            setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }

        private void read(android.net.Uri uri, String column, Map<String, ContactResult> byName, boolean email) {
            try (Cursor cursor = getContentResolver().query(uri,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, column}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    // Rows are merged by display name, so two people with the same name become one
                    // result, and rows without a name share the empty name.
                    ContactResult contact = byName.computeIfAbsent(name == null ? "" : name, ContactResult::new);
                    if (email) {
                        contact.getEmails().add(cursor.getString(1));
                    } else {
                        contact.getPhoneNumbers().add(new RxContacts.PhoneNumber(cursor.getString(1)));
                    }
                }
            } catch (RuntimeException e) {
                // a provider without this table or column has no such contacts
            }
        }

        @Override
        protected void onListItemClick(ListView list, View view, int position, long id) {
            // Only the tapped contact is returned, at once, so even a multiple choice mode yields
            // a list of one, unlike the library's multi-select picker.
            ArrayList<ContactResult> picked = new ArrayList<>();
            picked.add(contacts.get(position));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, picked));
            finish();
        }
    }
}
