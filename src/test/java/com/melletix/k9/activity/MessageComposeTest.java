/*
 * Exercises the compose screen end to end under Robolectric against an in-process GreenMail
 * server, covering plain sending with CC, replying, rejecting a mail with no recipient, reopening
 * and resaving drafts, scheduled sending and calendar invites. setUp starts a fresh server, adds a
 * test account and delivers one plain-text message into that account's inbox, and tearDown stops
 * the server. Most tests open the activity with a chosen intent, type into its fields and fire a
 * menu item through onOptionsItemSelected. They then wait for the activity to finish and read what
 * the server received or what a folder sync brought into the local store. Because the seeded
 * message also counts as received mail, the server's received count starts at one.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.compose.ComposeStarter;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.receivers.ScheduledSendReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import controller.LocalStore;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import testing.TestAccounts;
import testing.TestMail;

@RunWith(RobolectricTestRunner.class)
public class MessageComposeTest {
    /**
     * Fresh GreenMail wrapper for each test, started in setUp and stopped in tearDown.
     */
    private TestMail mail;
    private Account2 account;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        mail = new TestMail().start();
        account = TestAccounts.add("asha@example.com", "http://127.0.0.1:1/");
        // Server-side mailbox of the test account, used right below to deliver the seed message
        // straight into its inbox.
        GreenMailUser user = mail.user(account);
        // Registers the first recipient as a server user, so mail addressed to it lands in an
        // inbox that inbox() can read back.
        mail.greenMail.setUser("ravi@example.com", "ravi@example.com", "x");
        // Seeds the account's inbox with one text message; the reply test syncs and quotes it, and
        // it is why received-mail counts below start at one.
        user.deliver(mail.text("ravi@example.com", account.getEmail(), "Quarterly plan", "Can we meet on Monday?"));
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    /**
     * Runs create, start and resume through setup(), so the views exist and are laid out before a
     * test touches them.
     */
    private MessageCompose open(Intent intent) {
        return Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
    }

    /**
     * Works for EditText fields as well, since EditText is a TextView subclass.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(Activity activity, String to, String subject, String body) {
        ((EditText) activity.findViewById(R.id.to)).setText(to);
        ((EditText) activity.findViewById(R.id.subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.message_content)).setText(body);
    }

    /**
     * synchronizeFolder reports through a callback, which turns a null error into "ok" so that any
     * non-null value marks completion. waitFor polls until then, and the assertEquals fails with
     * the error text if the sync failed. Only then are the folder's local messages read.
     */
    private List<LocalMessage> sync(String folder) {
        AtomicReference<String> done = new AtomicReference<>();
        LocalStore.getInstance(context).synchronizeFolder(account, folder, (a, f, error) -> done.set(error == null ? "ok" : error));
        TestAccounts.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
        return LocalStore.getInstance(context).getMessages(account, folder);
    }

    /**
     * Reads a user's inbox directly from GreenMail's IMAP host manager, so the check does not
     * depend on the app's own fetching.
     */
    private List<StoredMessage> inbox(String email) throws Exception {
        return mail.greenMail.getManagers().getImapHostManager()
                .getInbox(mail.greenMail.getManagers().getUserManager().getUser(email)).getMessages();
    }

    @Test
    public void sendsOverSmtpAndKeepsTheMailInSent() throws Exception {
        // A view intent with no extras opens an empty compose screen for the default account.
        MessageCompose compose = open(new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW));
        fill(compose, "ravi@example.com", "Minutes", "Notes from today.");
        ((EditText) compose.findViewById(R.id.cc)).setText("mina@example.com");
        // The activity finishes once the send is under way, which is why the test waits on
        // isFinishing before checking the server.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        TestAccounts.waitFor(compose::isFinishing);
        List<StoredMessage> toRavi = inbox("ravi@example.com");
        assertEquals(1, toRavi.size());
        assertEquals("Minutes", toRavi.get(0).getMimeMessage().getSubject());
        assertEquals("mina@example.com", toRavi.get(0).getMimeMessage().getRecipients(Message.RecipientType.CC)[0].toString());
        // The CC address also gets its own copy, not just a header entry.
        assertEquals(1, inbox("mina@example.com").size());
        // Reads the server's Sent folder, so the check covers the upload of a sent copy as well as
        // the SMTP delivery.
        Message[] sent = mail.serverMessages(account, "Sent");
        assertEquals(1, sent.length);
        assertEquals("Minutes", sent[0].getSubject());
    }

    @Test
    public void repliesToAStoredMessage() throws Exception {
        // The seed message must first be synced into the local store, because the reply intent
        // refers to it by its local message reference.
        LocalMessage original = sync("INBOX").get(0);
        // The reply is addressed by the account uuid and the message reference's identity string,
        // both passed as extras.
        Intent intent = new Intent(context, MessageCompose.class).setAction(MessageCompose.ACTION_REPLY)
                .putExtra("account", account.getUuid())
                .putExtra("message_reference", original.makeMessageReference().toIdentityString());
        MessageCompose compose = open(intent);
        assertEquals("ravi@example.com", text(compose, R.id.to));
        assertEquals("Re: Quarterly plan", text(compose, R.id.subject));
        // The original body comes back quoted with a "> " prefix on its line.
        assertTrue(text(compose, R.id.message_content).contains("> Can we meet on Monday?"));
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        TestAccounts.waitFor(compose::isFinishing);
        MimeMessage[] received = mail.greenMail.getReceivedMessages();
        // The reply is the newest received message; index 0 is still the seed message.
        assertEquals("Re: Quarterly plan", received[received.length - 1].getSubject());
    }

    @Test
    public void refusesAMailWithNoRecipient() {
        MessageCompose compose = open(new Intent(context, MessageCompose.class));
        // A single space in To counts as no recipient at all.
        fill(compose, " ", "Minutes", "Notes");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        assertNotNull(((EditText) compose.findViewById(R.id.to)).getError());
        assertTrue(!compose.isFinishing());
        // Only the seed message is on the server, so nothing was sent.
        assertEquals(1, mail.greenMail.getReceivedMessages().length);
    }

    @Test
    public void aSavedDraftReopensAndIsReplacedWhenSavedAgain() throws Exception {
        MessageCompose compose = open(new Intent(context, MessageCompose.class));
        fill(compose, "ravi@example.com", "Plan draft", "First lines");
        // Saving a draft also closes the screen.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        TestAccounts.waitFor(compose::isFinishing);
        LocalMessage draft = sync(LocalStore.DRAFTS_FOLDER).get(0);

        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the shadow and opened by hand.
        ComposeStarter.editDraft(compose, draft.makeMessageReference());
        Intent next = shadowOf(compose).getNextStartedActivity();
        MessageCompose edit = open(next);
        assertEquals("ravi@example.com", text(edit, R.id.to));
        assertEquals("Plan draft", text(edit, R.id.subject));
        assertEquals("First lines", text(edit, R.id.message_content));
        ((EditText) edit.findViewById(R.id.message_content)).setText("First lines, and more");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        TestAccounts.waitFor(edit::isFinishing);
        Message[] drafts = mail.serverMessages(account, LocalStore.DRAFTS_FOLDER);
        // After the second save the server's drafts folder holds one message, so the edited draft
        // replaced the earlier copy rather than joining it.
        assertEquals(1, drafts.length);
        // trim drops any trailing line break the body may carry.
        assertEquals("First lines, and more", String.valueOf(drafts[0].getContent()).trim());
    }

    @Test
    public void aScheduledMailGoesOutAtItsTime() throws Exception {
        MessageCompose compose = open(new Intent(context, MessageCompose.class));
        fill(compose, "ravi@example.com", "Later", "Sent on time.");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.schedule_send));
        // Scheduling opens ScheduleSendActivity for a result, and that recorded intent is used
        // both to build the picker and to route its result back.
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        ScheduleSendActivity schedule = Robolectric.buildActivity(ScheduleSendActivity.class, pick).setup().get();
        schedule.findViewById(R.id.llPickDate).performClick();
        schedule.findViewById(R.id.tvschedule_send).performClick();
        Intent result = shadowOf(schedule).getResultIntent();
        // A default of 0 would fail the next check, so the picker must have returned a real future
        // time.
        long time = result.getLongExtra(ScheduleSendActivity.EXTRA_SCHEDULE_TIME, 0);
        assertTrue(time > System.currentTimeMillis());
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, result);
        // Once the time is accepted the compose screen closes with the mail queued, not sent.
        assertTrue(compose.isFinishing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set for exactly the chosen time.
        assertEquals(time, alarms.getNextScheduledAlarm().triggerAtTime);
        // Woken early, nothing goes.
        new ScheduledSendReceiver().onReceive(context, new Intent());
        // Gives any send wrongly started by the early wake time to reach the server before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(1, mail.greenMail.getReceivedMessages().length);
        // At its time, with the mail server refusing, it stays for the next alarm.
        account.setSmtpPort(1);
        account.save(com.melletix.k9.Preferences.getPreferences(context));
        AtomicReference<String> failed = new AtomicReference<>();
        // Passing the scheduled time as now makes the message due; the callback receives the send
        // error.
        LocalStore.getInstance(context).sendDueMessages(time, (a, folder, error) -> failed.set(error));
        TestAccounts.waitFor(() -> failed.get() != null);
        // The failed message stays queued: the next scheduled time and the alarm both remain at
        // the same time.
        assertEquals(time, LocalStore.getInstance(context).nextScheduledTime());
        assertEquals(time, alarms.getNextScheduledAlarm().triggerAtTime);
        // At that alarm it goes, once.
        mail.user(account);
        LocalStore.getInstance(context).sendDueMessages(time, null);
        // Waits up to five seconds for a total of two received messages: the seed plus the
        // scheduled mail.
        assertTrue(mail.greenMail.waitForIncomingEmail(5000, 2));
        assertEquals("Later", mail.greenMail.getReceivedMessages()[1].getSubject());
        // Long.MAX_VALUE is what nextScheduledTime reports once nothing is left in the schedule.
        TestAccounts.waitFor(() -> LocalStore.getInstance(context).nextScheduledTime() == Long.MAX_VALUE);
    }

    @Test
    public void theLauncherShortcutOpensComposeAndAnInviteGoesAsAnAttachmentWithItsAttendeesInCc() throws Exception {
        android.content.pm.ShortcutManager shortcuts = context.getSystemService(android.content.pm.ShortcutManager.class);
        Intent shortcut = null;
        // Looks for the dynamic shortcut with id composeMail; if none exists, shortcut stays null
        // and the next line fails the test.
        for (android.content.pm.ShortcutInfo info : shortcuts.getDynamicShortcuts()) {
            if (info.getId().equals("composeMail")) {
                shortcut = info.getIntent();
            }
        }
        assertEquals(MessageCompose.class.getName(), shortcut.getComponent().getClassName());
        MessageCompose compose = open(shortcut);
        fill(compose, "ravi@example.com", "Review", "See the invite.");
        // The invite item starts an invite-creation screen for a result, and that screen is given
        // the account's address as the "email" extra.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.add_invite));
        Intent create = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(account.getEmail(), create.getStringExtra("email"));
        java.io.File ics = new java.io.File(context.getCacheDir(), "Review_invite.ics");
        // Writes a minimal empty calendar file to stand in for the one the invite screen would
        // have produced.
        java.nio.file.Files.write(ics.toPath(), "BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n".getBytes());
        shadowOf(compose).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("filePath", ics.getPath())
                .putExtra(Intent.EXTRA_CC, new String[]{"mina@example.com", "Ravi@example.com", "mina@example.com"}));
        // Each attendee once: Ravi is already in To.
        assertEquals("mina@example.com", text(compose, R.id.cc));
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        TestAccounts.waitFor(compose::isFinishing);
        MimeMessage sent = inbox("mina@example.com").get(0).getMimeMessage();
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) sent.getContent();
        // The invite is attached as the second body part, after the text body, under its own file
        // name.
        assertEquals("Review_invite.ics", parts.getBodyPart(1).getFileName());
    }
}
