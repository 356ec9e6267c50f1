/*
 * Opens .eml files written into the app's cache folder through an ACTION_VIEW file URI. It checks
 * what the viewer shows and what its menu actions do: reply, print, translate and block sender.
 * The two shadows capture printing: the print spooler collects job names and printed files in
 * jobNames and documents, and the tests read the last entry of each. Mails are built with TestMail
 * or jakarta.mail and written straight to disk. The block-sender test also starts its own
 * AccountServer and stops it in a finally block.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.ui.messageview.MessageTopView;
import com.melletix.k9.view.ViewBlockEmailOrDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.print.ShadowPrintSpooler;
import stubs.server.AccountServer;
import stubs.print.ShadowRenderingWebView;
import testing.TestMail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRenderingWebView.class, ShadowPrintSpooler.class})
public class ActivtiyEMLViewerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before any viewer starts, since every test opens a file URI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Opens the file as message/rfc822 with no account extra; only the block-sender test adds
    // "accountUuid".
    private ActivtiyEMLViewer open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "message/rfc822")
                .setClass(app, ActivtiyEMLViewer.class);
        return Robolectric.buildActivity(ActivtiyEMLViewer.class, intent).setup().get();
    }

    @Test
    public void opensAnEmlFileWithItsHeadersBodyAndAttachment() throws Exception {
        File file = new File(app.getCacheDir(), "report.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new TestMail().withAttachment("mina@example.com", "asha@example.com", "Report", "See the report.",
                    "report.txt", "text/plain", "figures 42").writeTo(out);
        }
        ActivtiyEMLViewer viewer = open(file);
        MessageTopView view = viewer.findViewById(R.id.message_view);
        assertEquals("Report", view.getMessageHeaderView().getSubjectText());
        // The viewer listens to none of the header's actions, so it shows none.
        assertEquals(0, visibleButtons(view.getMessageHeaderView()));
        assertTrue(view.getBodyText().contains("See the report."));
        // The attachment list is the message view's last child, with one row per attachment.
        ViewGroup attachments = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        assertEquals(1, attachments.getChildCount());
        // The parsed message is also kept in a static field on the viewer class, so it can be read
        // without an instance.
        assertEquals("Report", ActivtiyEMLViewer.parsedMessage.message.getSubject());
    }

    @Test
    public void twoAttachmentsOfTheSameNameAreBothShown() throws Exception {
        File file = new File(app.getCacheDir(), "copies.eml");
        jakarta.mail.internet.MimeMessage mail = new TestMail().withAttachment("mina@example.com", "asha@example.com",
                "Copies", "Two copies.", "report.txt", "text/plain", "first");
        // A second attachment part with the same file name is built by hand, since TestMail adds
        // only one.
        jakarta.mail.internet.MimeBodyPart second = new jakarta.mail.internet.MimeBodyPart();
        second.setContent("second", "text/plain");
        second.setFileName("report.txt");
        second.setDisposition(jakarta.mail.internet.MimeBodyPart.ATTACHMENT);
        ((jakarta.mail.internet.MimeMultipart) mail.getContent()).addBodyPart(second);
        // saveChanges updates the headers for the new part before the mail is written out.
        mail.saveChanges();
        try (FileOutputStream out = new FileOutputStream(file)) {
            mail.writeTo(out);
        }
        MessageTopView view = open(file).findViewById(R.id.message_view);
        ViewGroup attachments = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        // Both parts are listed; equal file names do not merge them into one row.
        assertEquals(2, attachments.getChildCount());
    }

    // Counts visible Button views in the whole tree by recursion; for a view that is not a
    // ViewGroup the loop never runs.
    private static int visibleButtons(android.view.View view) {
        int visible = view instanceof android.widget.Button && view.getVisibility() == android.view.View.VISIBLE ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visible += visibleButtons(((ViewGroup) view).getChildAt(i));
        }
        return visible;
    }

    @Test
    public void aFileThatIsNotAMailIsRefused() throws Exception {
        File file = new File(app.getCacheDir(), "notes.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text with no mail headers, which the viewer must refuse.
            out.write("just some words\n".getBytes());
        }
        open(file);
        assertEquals("Unable to read eml file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyGoesToTheSenderOfTheFile() throws Exception {
        File file = new File(app.getCacheDir(), "plan.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new TestMail().text("ravi@example.com", "asha@example.com", "Plan", "Monday?").writeTo(out);
        }
        // An account for the recipient's address is set up before the reply is composed.
        testing.TestAccounts.add("asha@example.com", "http://127.0.0.1:1/");
        ActivtiyEMLViewer viewer = open(file);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.eml_reply));
        Intent reply = shadowOf(viewer).getNextStartedActivity();
        // The reply intent is fed to a real compose screen, so the check covers how compose reads
        // it, not just the intent's extras.
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, reply).setup().get();
        assertEquals("ravi@example.com", ((android.widget.TextView) compose.findViewById(R.id.to)).getText().toString());
        assertEquals("Re: Plan", ((android.widget.TextView) compose.findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void printsTheMail() throws Exception {
        File file = new File(app.getCacheDir(), "plan.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new TestMail().text("ravi@example.com", "asha@example.com", "Plan", "Monday?").writeTo(out);
        }
        ActivtiyEMLViewer viewer = open(file);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.eml_print));
        // Printing is posted to the main looper, so the test idles it before reading the spooler.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The job name is the subject followed by " Document".
        assertEquals("Plan Document", ShadowPrintSpooler.jobNames.get(ShadowPrintSpooler.jobNames.size() - 1));
        String printed = new String(java.nio.file.Files.readAllBytes(
                ShadowPrintSpooler.documents.get(ShadowPrintSpooler.documents.size() - 1).toPath()));
        // The printed HTML holds the subject as h3, the sender as h4, the recipient after "To :"
        // and the body text.
        assertTrue(printed, printed.contains("<h3>Plan</h3>") && printed.contains("<h4>ravi@example.com</h4>")
                && printed.contains("To :asha@example.com") && printed.contains("Monday?"));
        // The page's logo is the app's asset of that name.
        assertTrue(printed.contains("<img src=\"logo.png\">") && app.getAssets().open("logo.png").read() >= 0);
    }

    @Test
    public void afterAFailedLoadTranslateUsesNoEarlierMail() throws Exception {
        File mail = new File(app.getCacheDir(), "plan.eml");
        try (FileOutputStream out = new FileOutputStream(mail)) {
            new TestMail().text("ravi@example.com", "asha@example.com", "Plan", "Monday?").writeTo(out);
        }
        // This first open succeeds and fills the static parsed message.
        open(mail);
        File notes = new File(app.getCacheDir(), "notes.eml");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("just some words\n".getBytes());
        }
        ActivtiyEMLViewer viewer = open(notes);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.eml_translate));
        // Because that field is static, a failed second load must not leave translate working on
        // the first mail, so no activity may start.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void blockSenderOfAFileOpenedWithoutAnAccountDoesNothing() throws Exception {
        File file = new File(app.getCacheDir(), "spam.eml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new TestMail().text("offers@spam.example", "asha@example.com", "Win", "Click").writeTo(out);
        }
        ActivtiyEMLViewer viewer = open(file);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.eml_block_sender));
        // With no "accountUuid" extra there is no account to block for, so no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void blocksTheSenderOfTheFileOnTheAccountServer() throws Exception {
        AccountServer server = new AccountServer();
        server.start(0);
        try {
            Account2 account = testing.TestAccounts.add("asha@example.com", server.url());
            File file = new File(app.getCacheDir(), "spam.eml");
            try (FileOutputStream out = new FileOutputStream(file)) {
                new TestMail().text("offers@spam.example", "asha@example.com", "Win", "Click").writeTo(out);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(file)).setClass(app, ActivtiyEMLViewer.class)
                    .putExtra("accountUuid", account.getUuid());
            ActivtiyEMLViewer viewer = Robolectric.buildActivity(ActivtiyEMLViewer.class, intent).setup().get();
            viewer.onOptionsItemSelected(new RoboMenuItem(R.id.eml_block_sender));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's custom view wraps a list whose rows are ViewBlockEmailOrDomain entries.
            ViewGroup list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            ((ViewBlockEmailOrDomain) list.getChildAt(0)).select(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The block request runs after the click returns, so the test polls until the server
            // has a record.
            testing.TestAccounts.waitFor(() -> !server.records("blocked").isEmpty());
            assertEquals("offers@spam.example", server.records("blocked").get(0).optString("blocked"));
            // "eid" is the email of the account the file was opened with.
            assertEquals("asha@example.com", server.records("blocked").get(0).optString("eid"));
        } finally {
            server.stop();
        }
    }
}
