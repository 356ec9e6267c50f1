/*
 * Robolectric tests that drive MessageList against a local GreenMail IMAP server and an
 * AccountServer stub, checking what reading and acting on a message does on the server, in the
 * stub's records, in toasts and in the screens the app starts. setUp delivers three inbox mails,
 * creates the extra folders some tests open, and waits until the list shows the three mails. Most
 * tests then go through open(), which clicks a row and waits for its body. Because syncing runs in
 * the background, every server-side check polls through TestAccounts.waitFor instead of asserting
 * once. tearDown stops both servers.
 */
package com.melletix.k9.ui.messageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bharatsync.communicator.R;
import com.icegreen.greenmail.user.GreenMailUser;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.ChooseFolder;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.ScanEntityActivity;
import com.melletix.k9.view.ViewBlockEmailOrDomain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import stubs.server.AccountServer;
import testing.TestAccounts;
import testing.TestMail;

/** Reading a message from the local mail server and acting on it, through MessageList. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {
    /**
     * Wraps the GreenMail server the account syncs with; tests read its mailboxes directly to see
     * what the app changed there.
     */
    private TestMail mail;
    /**
     * Collects the requests the app posts, read back per kind through records("blocked") or
     * records("snooze").
     */
    private AccountServer server;
    private Account2 account;
    /**
     * Replaced by a fresh MessageList in the tests that open the Drafts or Snoozed folder; open()
     * and the menu clicks always act on the current value.
     */
    private MessageList activity;

    @Before
    public void setUp() throws Exception {
        // The account server has to be running before account setup, because what its start
        // returns is handed to the setup helper.
        server = new AccountServer();
        mail = new TestMail().start();
        account = TestAccounts.setUpThroughScreen("asha@example.com", server.start(0));
        com.melletix.k9.utility.LocalePrefs.setSnoozeShowcaseShown(RuntimeEnvironment.getApplication(), true);
        GreenMailUser user = mail.user(account);
        // The three inbox mails each serve their own tests: a plain text body holding a phone
        // number and an address for scanning, a text attachment for the attachment tests, and a
        // calendar attachment for the invitation test.
        user.deliver(mail.text("ravi@example.com", account.getEmail(), "Quarterly plan",
                "Call me at +1 650 555 0100 or write to plans@example.org"));
        user.deliver(mail.withAttachment("mina@example.com", account.getEmail(), "Report", "See the report.",
                "report.txt", "text/plain", "figures 42"));
        user.deliver(mail.withAttachment("cal@example.com", account.getEmail(), "Invitation: review", "You are invited.",
                "invite.ics", "text/calendar", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nBEGIN:VEVENT\r\n"
                        + "UID:review-1\r\nDTSTART:20270105T100000Z\r\nDTEND:20270105T110000Z\r\nSUMMARY:Review\r\n"
                        + "ORGANIZER:mailto:cal@example.com\r\nATTENDEE:mailto:asha@example.com\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
        // Archive is the move target. The spam folder is created under whatever name the account
        // reports for it.
        mail.greenMail.getManagers().getImapHostManager().createMailbox(user, "Archive");
        mail.greenMail.getManagers().getImapHostManager().createMailbox(user, account.getSpamFolder());
        // Snoozed and Drafts are filled by appending instead of delivering, so the inbox stays at
        // three mails; the draft carries the DRAFT flag.
        mail.greenMail.getManagers().getImapHostManager().createMailbox(user, "Snoozed").appendMessage(
                mail.text("ravi@example.com", account.getEmail(), "Later", "Back soon"), new Flags(), new java.util.Date());
        mail.greenMail.getManagers().getImapHostManager().createMailbox(user, "Drafts").appendMessage(
                mail.text(account.getEmail(), "ravi@example.com", "Unfinished", "Dear Ravi,"), new Flags(Flags.Flag.DRAFT), new java.util.Date());
        // Without EXTRA_FOLDER the list opens on the account's default folder, which the wait
        // below expects to hold the three delivered mails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageList.class)
                .putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid());
        activity = Robolectric.buildActivity(MessageList.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.message_list);
        // Every test starts only after the first sync has listed all three mails.
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @After
    public void tearDown() {
        mail.stop();
        server.stop();
    }

    /** Opens the message with the subject and waits until its body shows. */
    private MessageTopView open(String subject) {
        // Matches rows by the end of their first text line, and the match is case sensitive, so
        // "Report" does not pick "Two reports". Only the first match is clicked; if nothing
        // matches, nothing is clicked.
        ListView list = activity.findViewById(R.id.message_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, so rows that would be off
            // screen are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().endsWith(subject)) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        // Waits for a non-empty body, so mails whose body stays empty, such as the broken-charset
        // and encrypted ones, are opened by hand in their tests.
        MessageTopView view = activity.findViewById(R.id.message_view);
        TestAccounts.waitFor(() -> !view.getBodyText().isEmpty());
        return view;
    }

    /** The next screen the app opened, past the storage permission request. */
    private Intent startedScreen() {
        // An intent without a component is consumed and the poll goes on, so several permission
        // requests ahead of the screen are all dropped.
        TestAccounts.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity(); // the storage permission request
            }
            return next != null && next.getComponent() != null;
        });
        // The wait only peeked; this call takes the screen intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Delivers a fourth mail and waits until the list shows it. */
    private void deliverAndList(jakarta.mail.internet.MimeMessage message) throws Exception {
        // Delivered to the account's mailbox on the GreenMail server, then synchronize() makes the
        // app fetch it. The wait for four rows assumes the three setUp mails, so this helper works
        // once per test.
        mail.greenMail.getUserManager().getUser(account.getEmail()).deliver(message);
        activity.synchronize();
        ListView list = activity.findViewById(R.id.message_list);
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly, in child order;
     * returns null if there is none, and callers click the result straight away.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = button((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the folder on the server, not through the app, and returns the first message whose
     * subject is equal, or null.
     */
    private Message serverMessage(String folder, String subject) throws Exception {
        for (Message message : mail.serverMessages(account, folder)) {
            if (subject.equals(message.getSubject())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void readsTheMessageWithItsHeadersBodyAndAttachment() {
        MessageTopView view = open("Report");
        assertEquals("Report", view.getMessageHeaderView().getSubjectText());
        assertTrue(view.getBodyText(), view.getBodyText().contains("See the report."));
        // The attachment card shows the file name of the attached part.
        assertEquals("report.txt", ((TextView) view.findViewById(R.id.attachment_name)).getText().toString());
    }

    @Test
    public void deletingAfterTheConfirmationRemovesItFromTheServer() throws Exception {
        open("Quarterly plan");
        // The delete item shows a confirmation dialog fragment; idling the main looper commits
        // that fragment so it can be found by its tag.
        shadowOf(activity).clickMenuItem(R.id.delete);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is "dialog-" followed by the numeric id of the confirm-delete dialog.
        DialogFragment confirm = (DialogFragment) activity.getMessageViewFragment().getParentFragmentManager()
                .findFragmentByTag("dialog-" + R.id.dialog_confirm_delete);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exceptions count as "not yet" here, since the message can vanish while the folder is
        // being read.
        TestAccounts.waitFor(() -> {
            try {
                return serverMessage("INBOX", "Quarterly plan") == null;
            } catch (Exception e) {
                return false; // read while the server was expunging it
            }
        });
        // Two rows remain of the three the list held.
        assertEquals(2, ((ListView) activity.findViewById(R.id.message_list)).getAdapter().getCount());
    }

    @Test
    public void openingMarksReadAndMarkUnreadUndoesItOnTheServer() throws Exception {
        // The delivered mail starts unread, so a SEEN flag seen later comes from opening it.
        assertFalse(serverMessage("INBOX", "Report").isSet(Flags.Flag.SEEN));
        MessageTopView view = open("Report");
        TestAccounts.waitFor(() -> {
            try {
                return serverMessage("INBOX", "Report").isSet(Flags.Flag.SEEN);
            } catch (Exception e) {
                // Unlike the delete test, the message should stay in the folder, so a read error
                // fails the test at once.
                throw new AssertionError(e);
            }
        });
        // The button is only clicked after it is shown, which happens once the message has been
        // marked read.
        assertTrue(button(view, "Mark unread").isShown());
        button(view, "Mark unread").performClick();
        TestAccounts.waitFor(() -> {
            try {
                return !serverMessage("INBOX", "Report").isSet(Flags.Flag.SEEN);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theStarIsSetOnTheServer() throws Exception {
        MessageTopView view = open("Quarterly plan");
        shadowOf(activity).clickMenuItem(R.id.toggle_flag);
        // The header's star changes at once, before any sync; only the server flag is waited for.
        assertEquals("\u2605", view.getMessageHeaderView().getFlagText());
        TestAccounts.waitFor(() -> {
            try {
                return serverMessage("INBOX", "Quarterly plan").isSet(Flags.Flag.FLAGGED);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void movedThroughChooseFolderToAnotherFolderOnTheServer() throws Exception {
        open("Report");
        shadowOf(activity).clickMenuItem(R.id.move);
        // Move is started for a result; intents without a component are skipped until the folder
        // chooser's intent comes up.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (choose.getComponent() == null) {
            // the storage permission request the message view made first
            choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertEquals(ChooseFolder.class.getName(), choose.getComponent().getClassName());
        // The chooser is built from the very intent the app started, so it gets the app's extras.
        // Its folder list is the first child of its content view.
        ChooseFolder chooser = Robolectric.buildActivity(ChooseFolder.class, choose).setup().get();
        ListView folders = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Stays -1 if no Archive item exists; if several match, the loop keeps the last one.
        int archive = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Archive".equals(folders.getAdapter().getItem(i))) {
                archive = i;
            }
        }
        folders.performItemClick(null, archive, archive);
        // Robolectric does not pass the result between the two built activities, so the chooser's
        // result intent is handed to MessageList as the reply to the same request.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        TestAccounts.waitFor(() -> {
            try {
                return serverMessage("Archive", "Report") != null && serverMessage("INBOX", "Report") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void blockingTheSendersDomainIsSentToTheAccountServer() {
        MessageTopView view = open("Quarterly plan");
        // The Block button opens a dialog; its first ViewBlockEmailOrDomain is found by walking
        // the dialog's decor view.
        button(view, "Block").performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewBlockEmailOrDomain sender = findBlockView((ViewGroup) dialog.getWindow().getDecorView());
        // select(true) is called on that view before confirming.
        sender.select(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestAccounts.waitFor(() -> !server.records("blocked").isEmpty());
        List<JSONObject> blocked = server.records("blocked");
        // The sender's address is at example.com, so the blocked value is that domain, and the
        // record also carries the account's address as eid.
        assertEquals("example.com", blocked.get(0).optString("blocked"));
        assertEquals(account.getEmail(), blocked.get(0).optString("eid"));
        TestAccounts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is the blocked value followed by " -> Blocked".
        assertEquals("example.com -> Blocked", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same depth-first walk as button(), matching by type instead of by text.
     */
    private static ViewBlockEmailOrDomain findBlockView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewBlockEmailOrDomain) {
                return (ViewBlockEmailOrDomain) child;
            }
            if (child instanceof ViewGroup) {
                ViewBlockEmailOrDomain found = findBlockView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scanningFindsThePhoneNumberAndAddress() {
        // The mail's body holds one phone number and one address.
        MessageTopView view = open("Quarterly plan");
        button(view, "Scan").performClick();
        Intent scan = startedScreen();
        assertEquals(ScanEntityActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getStringArrayListExtra("entityValue").contains("+1 650 555 0100"));
        assertTrue(scan.getStringArrayListExtra("entityValue").contains("plans@example.org"));
        // Two types for two values: each scanned value comes with one type entry.
        assertEquals(2, scan.getStringArrayListExtra("entityType").size());
    }

    /** Each scanned value keeps its own type, whatever order the values come in. */
    @Test
    public void scannedValuesKeepTheirTypes() throws Exception {
        // The same two values as in the inbox mail, in reverse order, so types paired by position
        // alone would swap.
        deliverAndList(mail.text("ravi@example.com", account.getEmail(), "Reach me",
                "Write to plans@example.org or call me at +1 650 555 0100"));
        button(open("Reach me"), "Scan").performClick();
        Intent scan = startedScreen();
        List<String> values = scan.getStringArrayListExtra("entityValue");
        List<String> types = scan.getStringArrayListExtra("entityType");
        // Each value's index in the value list picks its type from the type list: the address must
        // map to "3" and the phone number to "8".
        assertEquals("3", types.get(values.indexOf("plans@example.org")));
        assertEquals("8", types.get(values.indexOf("+1 650 555 0100")));
    }

    /** A mail whose body could not be shown opens neither the scan nor the translation. */
    @Test
    public void scanAndTranslateWaitForTheBody() throws Exception {
        // The mail gets a readable text part and a second part declared in an unknown charset, so
        // loading the body fails.
        jakarta.mail.internet.MimeMessage broken = mail.text("eve@example.com", account.getEmail(), "Odd charset", "x");
        jakarta.mail.internet.InternetHeaders headers = new jakarta.mail.internet.InternetHeaders();
        headers.addHeader("Content-Type", "text/plain; charset=x-unknown");
        jakarta.mail.internet.MimeMultipart parts = new jakarta.mail.internet.MimeMultipart();
        jakarta.mail.internet.MimeBodyPart text = new jakarta.mail.internet.MimeBodyPart();
        text.setText("Call me at +1 650 555 0100");
        parts.addBodyPart(text);
        parts.addBodyPart(new jakarta.mail.internet.MimeBodyPart(headers, "more".getBytes()));
        broken.setContent(parts);
        // saveChanges rewrites the headers to match the new multipart content.
        broken.saveChanges();
        deliverAndList(broken);
        ListView list = activity.findViewById(R.id.message_list);
        // Opened by hand because open() would wait for a body that never shows; the loop does not
        // stop at the match, but only one row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().endsWith("Odd charset")) {
                list.performItemClick(row, i, i);
            }
        }
        // The loading-error toast marks the load as finished.
        TestAccounts.waitFor(() -> activity.getString(R.string.status_loading_error).equals(ShadowToast.getTextOfLatestToast()));
        MessageTopView view = activity.findViewById(R.id.message_view);

        button(view, "Scan").performClick();
        button(view, "Translate").performClick();
        // Idling lets anything the two clicks would start be queued before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Drains every started intent. Since && binds tighter than ||, each one must have no
        // component or a class name that contains neither "Scan" nor "Translate".
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().contains("Scan")
                    && !next.getComponent().getClassName().contains("Translate"));
        }
    }

    @Test
    public void anAttachmentIsSavedToTheChosenFolder() throws Exception {
        MessageTopView view = open("Report");
        // A long click saves the attachment to the public Downloads folder; both the file and the
        // toast are waited for.
        view.findViewById(R.id.attachment_download).performLongClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        TestAccounts.waitFor(saved::exists);
        TestAccounts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("figures 42", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // A toast starting with "Could not" would mean the save failed even though a file is
        // there.
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Could not"));
    }

    /** Two attachments of the same name each keep their own content behind their card. */
    @Test
    public void attachmentsOfTheSameNameKeepTheirOwnContents() throws Exception {
        // A second part with the same file name but the content "figures 43" is added after the
        // first attachment, and saveChanges updates the headers.
        jakarta.mail.internet.MimeMessage twins = mail.withAttachment("mina@example.com", account.getEmail(), "Two reports",
                "Both reports.", "report.txt", "text/plain", "figures 42");
        jakarta.mail.internet.MimeBodyPart second = new jakarta.mail.internet.MimeBodyPart();
        second.setContent("figures 43", "text/plain");
        second.setFileName("report.txt");
        second.setDisposition(jakarta.mail.internet.MimeBodyPart.ATTACHMENT);
        ((jakarta.mail.internet.MimeMultipart) twins.getContent()).addBodyPart(second);
        twins.saveChanges();
        deliverAndList(twins);
        MessageTopView view = open("Two reports");
        // The attachment cards sit in the last child of the message view.
        ViewGroup cards = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        assertEquals(2, cards.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each card's uri is read through the content resolver: card 0 must give "figures 42"
            // and card 1 "figures 43", so the cards follow the part order.
            android.net.Uri uri = ((AttachmentView) cards.getChildAt(i)).getAttachment().uri;
            try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertEquals("figures 4" + (2 + i), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void savingBesideAFileOfTheSameNameKeepsThatFile() throws Exception {
        // A file of the same name already lies in Downloads with other content.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File mine = new File(downloads, "report.txt");
        Files.write(mine.toPath(), "my own notes".getBytes(StandardCharsets.UTF_8));
        MessageTopView view = open("Report");
        view.findViewById(R.id.attachment_download).performLongClick();
        TestAccounts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The earlier file must be untouched.
        assertEquals("my own notes", new String(Files.readAllBytes(mine.toPath()), StandardCharsets.UTF_8));
        // The save path is read from the toast by dropping its "Saved to " prefix, so the toast
        // must be exactly that prefix plus the path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("Saved to ".length()));
        assertEquals("figures 42", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /** The mail's note, tag and share screens open from its message view, for its uid. */
    @Test
    public void notesTagsAndShareOpenForTheMail() {
        MessageTopView view = open("Quarterly plan");
        // The panel menu is built and prepared directly on a RoboMenu so the visibility set during
        // preparation can be checked.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.addNote).isVisible() && menu.findItem(R.id.addTag).isVisible() && menu.findItem(R.id.snooze).isVisible());
        // openedForTheMail takes the next started intent as it is, without skipping intents that
        // have no component.
        shadowOf(activity).clickMenuItem(R.id.addNote);
        openedForTheMail(com.melletix.k9.xgen_add_note.ActivityAddNote.class);
        shadowOf(activity).clickMenuItem(R.id.addTag);
        openedForTheMail(com.melletix.k9.xgen_add_note.ActivityAddOrRemoveTag.class);
        button(view, "Share").performClick();
        openedForTheMail(com.melletix.k9.xgen_add_note.ActivityShareEmail.class);
    }

    private void openedForTheMail(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen gets the uid of the message reference held by the current message view
        // fragment as its mail_id extra.
        assertEquals(activity.getMessageViewFragment().getMessageReference().getUid(), next.getStringExtra("mail_id"));
    }

    /** Picks tomorrow 09:30 in the date and time pickers the snooze item opened; returns tomorrow. */
    private static java.util.Calendar pickTomorrow() {
        // Tomorrow by the device clock; only its date is used by callers, since the time comes
        // from the time picker.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // The latest dialog must be the date picker the snooze item opened.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time picker; idling lets it show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return tomorrow;
    }

    @Test
    public void snoozingSendsTheChosenTimeAndNotifies() {
        open("Quarterly plan");
        shadowOf(activity).clickMenuItem(R.id.snooze);
        java.util.Calendar tomorrow = pickTomorrow();
        TestAccounts.waitFor(() -> !server.records("snooze").isEmpty());
        JSONObject sent = server.records("snooze").get(0);
        // A first snooze goes out with flag "snze" and the folder name in fn.
        assertEquals("snze", sent.optString("flag"));
        assertEquals("INBOX", sent.optString("fn"));
        // dt is tomorrow's date as zero-padded dd/MM/yyyy, formatted with an English locale,
        // followed by " 09:30" from the time picker.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ENGLISH).format(tomorrow.getTime()) + " 09:30", sent.optString("dt"));
        android.app.NotificationManager notifications = activity.getSystemService(android.app.NotificationManager.class);
        // The notification is looked up by its id, then its channel id is checked.
        TestAccounts.waitFor(() -> shadowOf(notifications).getNotification(2355354) != null);
        assertEquals("Mailhub", shadowOf(notifications).getNotification(2355354).getChannelId());
    }

    @Test
    public void aCalendarInviteShowsItsEventAndGoesToTheCalendar() throws Exception {
        // FileProvider keeps the folders of the first test that used it; this test's are others.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection is the only way to clear it; the next uri
        // is then built from this test's folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        MessageTopView view = open("Invitation: review");
        // The title shows the event's SUMMARY, and the organizer line is the organizer's address
        // followed by "(organizer)".
        TestAccounts.waitFor(() -> "Review".contentEquals(((TextView) view.findViewById(R.id.title)).getText()));
        assertEquals("cal@example.com(organizer)", ((TextView) view.findViewById(R.id.organTv)).getText().toString());
        view.findViewById(R.id.add_to_cal).performClick();
        // Each poll takes one started intent off the queue, so intents before the calendar view,
        // such as a permission request, are dropped until an ACTION_VIEW of type text/calendar
        // comes up.
        TestAccounts.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && "text/calendar".equals(next.getType());
        });
    }

    @Test
    public void spamGoesToTheAccountsSpamFolderOnTheServer() {
        open("Report");
        shadowOf(activity).clickMenuItem(R.id.spam);
        // The check reads the folder named Spam, so it expects that to be the account's spam
        // folder created in setUp.
        TestAccounts.waitFor(() -> {
            try {
                return serverMessage("Spam", "Report") != null && serverMessage("INBOX", "Report") == null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aDraftIsHandedToTheComposeScreen() {
        // A second MessageList, opened on Drafts, replaces the field; open() then searches this
        // activity's list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageList.class)
                .putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid()).putExtra(MessageList.EXTRA_FOLDER, "Drafts");
        activity = Robolectric.buildActivity(MessageList.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.message_list);
        // Drafts holds only the mail appended in setUp.
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 1);
        open("Unfinished");
        shadowOf(activity).clickMenuItem(R.id.editDraft);
        Intent compose = shadowOf(activity).getNextStartedActivity();
        while (compose.getComponent() == null) {
            compose = shadowOf(activity).getNextStartedActivity(); // the storage permission request
        }
        assertEquals(com.melletix.k9.activity.MessageCompose.class.getName(), compose.getComponent().getClassName());
        // The compose screen gets a serialized message reference, parsed back here to check its
        // folder and account.
        messages.MessageReference reference = messages.MessageReference.parse(compose.getStringExtra("message_reference"));
        assertEquals("Drafts", reference.getFolderName());
        assertEquals(account.getUuid(), reference.getAccountUuid());
    }

    @Test
    public void aSnoozedMailIsSnoozedAgainShowsItsTimeAndIsUnsnoozed() {
        // The Snoozed folder holds only the one mail appended in setUp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageList.class)
                .putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid()).putExtra(MessageList.EXTRA_FOLDER, "Snoozed");
        activity = Robolectric.buildActivity(MessageList.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.message_list);
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 1);
        open("Later");
        shadowOf(activity).clickMenuItem(R.id.snooze);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        pickTomorrow();
        TestAccounts.waitFor(() -> !server.records("snooze").isEmpty());
        // Picking a new time for a snoozed mail is sent with flag "resnz" instead of "snze".
        assertEquals("resnz", server.records("snooze").get(0).optString("flag"));
        // Re-snoozing closes the message view, so the mail is opened again below.
        TestAccounts.waitFor(() -> activity.getMessageViewFragment() == null);

        open("Later");
        TextView snoozeDate = activity.findViewById(R.id.snooze_date);
        // The reopened mail shows its snooze time, which holds the 09:30 picked above.
        TestAccounts.waitFor(() -> snoozeDate.getVisibility() == View.VISIBLE);
        assertTrue(snoozeDate.getText().toString(), snoozeDate.getText().toString().contains("09:30"));
        shadowOf(activity).clickMenuItem(R.id.snooze);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestAccounts.waitFor(() -> activity.getString(R.string.un_snooze_success_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEncryptedMessageWithNoCryptoAppShowsTheNoticeAndTheAppChosenIsKept() throws Exception {
        // The content becomes multipart/encrypted with the PGP protocol and a single part, with no
        // readable text body.
        jakarta.mail.internet.MimeMessage encrypted = mail.text("eve@example.com", account.getEmail(), "Secret", "x");
        encrypted.setContent(new jakarta.mail.internet.MimeMultipart("encrypted; protocol=\"application/pgp-encrypted\"",
                new jakarta.mail.internet.MimeBodyPart(new jakarta.mail.internet.InternetHeaders(), "Version: 1".getBytes())));
        encrypted.saveChanges();
        deliverAndList(encrypted);
        // Opened by hand because the body stays empty and open() would keep waiting.
        ListView messages = activity.findViewById(R.id.message_list);
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().endsWith("Secret")) {
                messages.performItemClick(row, i, i);
            }
        }
        MessageTopView view = activity.findViewById(R.id.message_view);
        TestAccounts.waitFor(() -> view.getStatusText().contains("encrypted"));
        // Only the status line speaks of encryption; the body stays empty.
        assertEquals("", view.getBodyText());
        button(view, "Choose crypto app").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Permission requests without a component are skipped until the app chooser comes up.
        while (next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity(); // the storage permission request
        }
        assertEquals(com.melletix.k9.activity.setup.OpenPgpAppSelectDialog.class.getName(), next.getComponent().getClassName());

        // The app picked from the list becomes the OpenPGP provider.
        android.content.ComponentName provider = new android.content.ComponentName("org.example.keys", "org.example.keys.OpenPgpService");
        // A service answering the OpenPGP service action is registered so the chooser has one app
        // to list.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(provider);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(provider,
                new android.content.IntentFilter("org.openintents.openpgp.IOpenPgpService2"));
        // The dialog activity is built from the intent the app started, and its first list item is
        // then picked.
        Robolectric.buildActivity(com.melletix.k9.activity.setup.OpenPgpAppSelectDialog.class, next).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The chosen service's package name is kept as the OpenPGP provider.
        assertEquals("org.example.keys", com.melletix.k9.K9.getOpenPgpProvider());
    }
}
