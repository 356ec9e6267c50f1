/*
 * Exercises the notes, tags, share and tag-picker screens against a local AccountServer that has
 * one account. Each screen is started through its static start method from a bare host activity.
 * opened() then takes the intent the host recorded, checks its target class and builds the
 * activity from it. The open helpers wait for the first server answer before returning. Assertions
 * read toasts, RecyclerView item counts and the records the server keeps per request name. State
 * set on one mail id is checked by reopening screens on the same id or on another one.
 */
package com.melletix.k9.xgen_add_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.google.android.flexbox.FlexboxLayout;
import com.melletix.k9.Account2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.contacts.EmailContactsProvider;
import stubs.server.AccountServer;
import testing.TestAccounts;

/** The notes, tags and share screens, each started as the message view starts it, for one mail id. */
@RunWith(RobolectricTestRunner.class)
public class MailNotesTagsShareTest {
    /**
     * A new server is made for each test in setUp, so each test starts from that server's fresh
     * records.
     */
    private AccountServer server;
    private Account2 account;
    /** Stands for the message view that starts these screens. */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // start(0) returns the URL that the account stores; the screens later receive it through
        // getServerUrl().
        account = TestAccounts.add("anna@example.com", server.start(0));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next intent the host started, so each start call has to be paired with exactly one
     * opened call. Otherwise a later call would read an older intent.
     */
    private <T extends Activity> T opened(Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, which sends its first load
        // request.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ActivityAddNote openNotes(String mailId) {
        ActivityAddNote.start(host, mailId, account.getEmail(), "Quarterly report", account.getServerUrl());
        ActivityAddNote screen = opened(ActivityAddNote.class);
        // The notes screen counts as loaded when its line view is GONE, rather than through the
        // progress overlay that waitIdle watches on the other screens.
        TestAccounts.waitFor(() -> screen.binding.line.getVisibility() == View.GONE);
        return screen;
    }

    private ActivityAddOrRemoveTag openTags(String mailId) {
        ActivityAddOrRemoveTag.start(host, mailId, account.getEmail(), "Quarterly report", account.getServerUrl());
        ActivityAddOrRemoveTag screen = opened(ActivityAddOrRemoveTag.class);
        waitIdle(screen);
        return screen;
    }

    private ActivityShareEmail openShare(String mailId) {
        ActivityShareEmail.start(host, mailId, account.getEmail(), "Quarterly report", account.getServerUrl());
        ActivityShareEmail screen = opened(ActivityShareEmail.class);
        waitIdle(screen);
        return screen;
    }

    /** Waits until the screen's progress overlay is hidden: the server's answer arrived. */
    private static void waitIdle(Activity screen) {
        View progress = screen.findViewById(R.id.view_progress);
        TestAccounts.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /**
     * Reads the adapter's item count directly, which works before the RecyclerView is laid out;
     * reaching actual rows needs the measure and layout calls the tests make.
     */
    private static int count(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void notesAddedToOneMailShowOnlyOnItAndAreMailed() {
        ActivityAddNote notes = openNotes("101");
        notes.binding.etInput.setText("Call the client back");
        notes.binding.sendButton.performClick();
        TestAccounts.waitFor(() -> count(notes, R.id.noteHistoryList) == 1);
        // A successful add clears the input and shows a success toast.
        assertEquals("", notes.binding.etInput.getText().toString());
        assertEquals("Note added successfully", ShadowToast.getTextOfLatestToast());

        // Mail 102 shows no notes, so notes are kept per mail id; its empty load toasts "No notes
        // found".
        assertEquals(0, count(openNotes("102"), R.id.noteHistoryList));
        assertEquals("No notes found", ShadowToast.getTextOfLatestToast());

        ActivityAddNote again = openNotes("101");
        assertEquals(1, count(again, R.id.noteHistoryList));
        RecyclerView list = again.findViewById(R.id.noteHistoryList);
        // Measuring and laying out at 1000 by 1000 makes the RecyclerView bind its rows. Without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Call the client back", ((TextView) row.findViewById(R.id.txtNote)).getText().toString());
        assertEquals("anna@example.com", ((TextView) row.findViewById(R.id.txtNoteSender)).getText().toString());

        // The menu action mails the notes. The server record must carry muid 101 and the note's
        // text as notedesc in the first entry of the notes array.
        shadowOf(again).clickMenuItem(R.id.emailNotes);
        TestAccounts.waitFor(() -> server.records("sendmailnotes").size() == 1);
        JSONObject mailed = server.records("sendmailnotes").get(0);
        assertEquals("101", mailed.optString("muid"));
        assertEquals("Call the client back", mailed.optJSONArray("notes").optJSONObject(0).optString("notedesc"));
    }

    @Test
    public void aBlankNoteIsRefusedAndNotSent() {
        ActivityAddNote notes = openNotes("101");
        // Input made only of spaces counts as blank: the screen toasts "Enter Note", and the list
        // reopened on 101 stays empty.
        notes.binding.etInput.setText("   ");
        notes.binding.sendButton.performClick();
        assertEquals("Enter Note", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(openNotes("101"), R.id.noteHistoryList));
    }

    @Test
    public void aTagAddedThenRemovedIsGoneAndIsSuggestedOnOtherMails() {
        ActivityAddOrRemoveTag tags = openTags("101");
        ((EditText) tags.findViewById(R.id.edtTag)).setText("  invoices ");
        tags.findViewById(R.id.btnAddTag).performClick();
        TestAccounts.waitFor(() -> count(tags, R.id.rvTags) == 1);

        ActivityAddOrRemoveTag other = openTags("102");
        assertEquals(0, count(other, R.id.rvTags));
        // On mail 102 no tag is applied, but the suggestion list holds the one tag created on 101.
        RecyclerView suggested = other.findViewById(R.id.rvAllTage);
        assertEquals(1, suggested.getAdapter().getItemCount());
        suggested.measure(0, 0);
        suggested.layout(0, 0, 1000, 1000);
        // Tapping the suggestion applies the existing tag to 102.
        suggested.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestAccounts.waitFor(() -> count(other, R.id.rvTags) == 1);

        ActivityAddOrRemoveTag reopened = openTags("101");
        RecyclerView applied = reopened.findViewById(R.id.rvTags);
        assertEquals(1, applied.getAdapter().getItemCount());
        applied.measure(0, 0);
        applied.layout(0, 0, 1000, 1000);
        // Each applied-tag row has its own delete button; removing the last tag also hides the
        // user_tags section.
        applied.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeleteTag).performClick();
        TestAccounts.waitFor(() -> count(reopened, R.id.rvTags) == 0);
        assertEquals(View.GONE, reopened.findViewById(R.id.user_tags).getVisibility());

        // Reopening both mails shows that the removal from 101 left 102's tag in place.
        assertEquals(0, count(openTags("101"), R.id.rvTags));
        assertEquals(1, count(openTags("102"), R.id.rvTags));
    }

    @Test
    public void aDuplicateTagIsRefused() {
        ActivityAddOrRemoveTag tags = openTags("101");
        EditText input = tags.findViewById(R.id.edtTag);
        input.setText("invoices");
        tags.findViewById(R.id.btnAddTag).performClick();
        TestAccounts.waitFor(() -> count(tags, R.id.rvTags) == 1);
        input.setText("invoices");
        tags.findViewById(R.id.btnAddTag).performClick();
        // The second add of the same text is refused with a toast, and the reopened list still
        // holds one tag.
        assertEquals("Dupliacte Tags Are Not Allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(openTags("101"), R.id.rvTags));
    }

    @Test
    public void aShareWithTwoAddressesAndReplyReadsBackAndUnshares() {
        ActivityShareEmail share = openShare("101");
        assertEquals("Mail is not shared", ShadowToast.getTextOfLatestToast());
        ((RadioButton) share.findViewById(R.id.radioBtnUser)).setChecked(true);
        EditText email = share.findViewById(R.id.edtUserEmail);
        // The trailing comma turns bob into a chip. The second setText leaves carol in the field,
        // and the share still sends carol, as the two chips read back show.
        email.setText("bob@example.com,");
        email.setText("carol@example.com");
        ((CheckBox) share.findViewById(R.id.checkReplyPermission)).setChecked(true);
        share.findViewById(R.id.btnShare).performClick();
        // The screen finishes only after the server accepts the share, so the wait also covers the
        // request.
        TestAccounts.waitFor(share::isFinishing);
        assertEquals("Mail shared", ShadowToast.getTextOfLatestToast());

        // Reopening reads the share back: the user option is selected, the chips appear in entry
        // order, only reply permission is set, the button reads Unshare and the update button is
        // visible.
        ActivityShareEmail again = openShare("101");
        assertTrue(((RadioButton) again.findViewById(R.id.radioBtnUser)).isChecked());
        FlexboxLayout chips = again.findViewById(R.id.containerEmails);
        assertEquals(2, chips.getChildCount());
        assertEquals("bob@example.com", ((TextView) chips.getChildAt(0).findViewById(R.id.tagName)).getText().toString());
        assertEquals("carol@example.com", ((TextView) chips.getChildAt(1).findViewById(R.id.tagName)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkReplyPermission)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkDeletePermission)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkForwardPermission)).isChecked());
        Button shareButton = again.findViewById(R.id.btnShare);
        assertEquals("Unshare", shareButton.getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnUpdate).getVisibility());

        // With an existing share, the same button unshares, and the next open toasts "Mail is not
        // shared".
        shareButton.performClick();
        TestAccounts.waitFor(again::isFinishing);
        assertEquals("Mail unshared", ShadowToast.getTextOfLatestToast());
        openShare("101");
        assertEquals("Mail is not shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactAddressesAreSuggestedAndBecomeChips() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the test contacts provider under the contacts authority, so the three inserted
        // addresses feed the suggestions.
        Robolectric.setupContentProvider(EmailContactsProvider.class, ContactsContract.AUTHORITY);
        for (String address : new String[]{"bella@example.com", "bob@example.com", "carl@example.com"}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, address);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, values);
        }
        ActivityShareEmail share = openShare("101");
        AutoCompleteTextView input = share.findViewById(R.id.edtUserEmail);
        ListAdapter suggestions = input.getAdapter();
        ((Filterable) suggestions).getFilter().filter("bo");
        TestAccounts.waitFor(() -> suggestions.getCount() == 1);
        // containerEmails serves only as the parent for inflating the suggestion row.
        View row = suggestions.getView(0, null, (ViewGroup) share.findViewById(R.id.containerEmails));
        assertEquals("bob@example.com", ((TextView) row).getText().toString());

        // Calling the item-click listener directly turns the picked suggestion into one chip.
        input.getOnItemClickListener().onItemClick(null, row, 0, 0);
        FlexboxLayout chips = share.findViewById(R.id.containerEmails);
        assertEquals(1, chips.getChildCount());
        assertEquals("bob@example.com", ((TextView) chips.getChildAt(0).findViewById(R.id.tagName)).getText().toString());
    }

    @Test
    public void sharingWithoutAnAddressSendsNothing() {
        ActivityShareEmail share = openShare("101");
        ((RadioButton) share.findViewById(R.id.radioBtnUser)).setChecked(true);
        // With the user option selected and no address entered, the share toasts "Enter Email Id"
        // and the screen stays open.
        share.findViewById(R.id.btnShare).performClick();
        assertEquals("Enter Email Id", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void ownAddressInCapitalsIsRefused() {
        ActivityShareEmail share = openShare("101");
        ((RadioButton) share.findViewById(R.id.radioBtnUser)).setChecked(true);
        ((EditText) share.findViewById(R.id.edtUserEmail)).setText("Anna@Example.com,");
        assertEquals("You can not share mail to yourself", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((FlexboxLayout) share.findViewById(R.id.containerEmails)).getChildCount());
    }

    @Test
    public void pickingATagReturnsItToTheCaller() {
        ActivityShowTags picker = openPickerAfterAddingTag("invoices");
        RecyclerView list = picker.findViewById(R.id.rvTags);
        // The picker lists two items. The tag added on 101 is at position 1 and shows in capitals,
        // while the result returns it in lower case.
        assertEquals(2, list.getAdapter().getItemCount());
        View chip = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("INVOICES", ((TextView) chip.findViewById(R.id.tagName)).getText().toString());
        chip.performClick();
        // Confirming finishes the picker with RESULT_OK and the chosen tag in the "tag" extra.
        picker.findViewById(R.id.btnAddTag).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("invoices", shadowOf(picker).getResultIntent().getStringExtra("tag"));
    }

    @Test
    public void aTagTappedThenLeftByBackIsReturned() {
        ActivityShowTags picker = openPickerAfterAddingTag("invoices");
        RecyclerView list = picker.findViewById(R.id.rvTags);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Leaving with back after tapping a tag still returns that tag with RESULT_OK.
        picker.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("invoices", shadowOf(picker).getResultIntent().getStringExtra("tag"));
    }

    /** Adds the tag to mail 101, then opens the tag picker with its list laid out. */
    private ActivityShowTags openPickerAfterAddingTag(String tag) {
        ActivityAddOrRemoveTag tags = openTags("101");
        ((EditText) tags.findViewById(R.id.edtTag)).setText(tag);
        tags.findViewById(R.id.btnAddTag).performClick();
        TestAccounts.waitFor(() -> count(tags, R.id.rvTags) == 1);

        // waitIdle waits until the picker's tag list has arrived from the server; the list is laid
        // out only after that.
        ActivityShowTags.start(host, account.getEmail(), null, 7, account.getServerUrl());
        ActivityShowTags picker = opened(ActivityShowTags.class);
        waitIdle(picker);
        RecyclerView list = picker.findViewById(R.id.rvTags);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return picker;
    }
}
