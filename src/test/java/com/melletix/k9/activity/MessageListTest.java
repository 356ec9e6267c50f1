/*
 * Checks that the message list screen, opened for a test account, fetches that account's inbox
 * from an in-process GreenMail server, shows a row for each message and has INBOX selected in its
 * folder picker. setUp delivers two messages, one plain text and one carrying a small text
 * attachment, and tearDown stops the server.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bharatsync.communicator.R;
import com.icegreen.greenmail.user.GreenMailUser;
import com.melletix.k9.Account2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.TestAccounts;
import testing.TestMail;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private TestMail mail;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        mail = new TestMail().start();
        account = TestAccounts.add("asha@example.com", "http://127.0.0.1:1/");
        GreenMailUser user = mail.user(account);
        user.deliver(mail.text("ravi@example.com", account.getEmail(), "Quarterly plan", "Call me at +1 650 555 0100"));
        // The second message has a body plus an attached text file, so the list must cope with a
        // multipart message.
        user.deliver(mail.withAttachment("mina@example.com", account.getEmail(), "Report", "See the report.", "report.txt", "text/plain", "figures"));
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    @Test
    public void showsTheInboxFetchedFromTheMailServer() {
        // The account is picked by its uuid through EXTRA_ACCOUNT.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageList.class)
                .putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid());
        ActivityController<MessageList> controller = Robolectric.buildActivity(MessageList.class, intent).setup();
        MessageList activity = controller.get();
        ListView list = activity.findViewById(R.id.message_list);
        // The fetch finishes after setup, so the test polls until both seeded messages are in the
        // adapter.
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 2);
        StringBuilder subjects = new StringBuilder();
        // Each row is built fresh with a null convertView and its subject is read from text1;
        // joining them with '|' puts all subjects into the failure message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            subjects.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText()).append('|');
        }
        assertTrue(subjects.toString(), subjects.toString().contains("Quarterly plan") && subjects.toString().contains("Report"));
        Spinner folders = activity.findViewById(R.id.folders);
        // The spinner's items are compared as plain strings, so the selected item must be the
        // folder name itself.
        assertEquals("INBOX", folders.getSelectedItem());
    }
}
