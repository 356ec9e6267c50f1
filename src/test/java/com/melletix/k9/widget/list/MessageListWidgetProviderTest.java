/*
 * Checks the message-list widget end to end. A TestMail server delivers one mail to each of two
 * accounts, and a mail check syncs both inboxes. The widget built from MessageListWidgetProvider
 * must then list the mails newest first. The test next follows a launcher's path: it binds
 * MessageListWidgetService, takes its first row as RemoteViews, applies that row into the ListView
 * and clicks it, which must open MessageList for that row's account. The mail server is stopped in
 * the finally block, so a failed assertion does not leave it running.
 */
package com.melletix.k9.widget.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.MessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import controller.LocalStore;
import jakarta.mail.internet.MimeMessage;
import testing.TestAccounts;
import testing.TestMail;

@RunWith(RobolectricTestRunner.class)
public class MessageListWidgetProviderTest {

    @Test
    public void listsTheInboxesNewestFirstAndARowOpensItsAccountsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMail mail = new TestMail().start();
        try {
            Account2 asha = TestAccounts.add("asha@example.com", "http://127.0.0.1:1/");
            Account2 ben = TestAccounts.add("ben@example.com", "http://127.0.0.1:1/");
            MimeMessage older = mail.text("ravi@example.com", asha.getEmail(), "Quarterly plan", "Plan");
            // Dating Asha's mail one hour back (3,600,000 ms) leaves Ben's mail, sent now, as the
            // newest, so Ben's mail is expected at row 0 and Asha's at row 1.
            older.setSentDate(new java.util.Date(System.currentTimeMillis() - 3_600_000));
            mail.user(asha).deliver(older);
            mail.user(ben).deliver(mail.text("mina@example.com", ben.getEmail(), "Report", "See it"));
            int[] synced = {0};
            // Each listener callback bumps the counter. Waiting for two callbacks, one expected
            // per account, ensures both inboxes are stored before the widget reads them.
            LocalStore.getInstance(app).checkMail(app, null, true, false, (account, folder, error) -> synced[0]++);
            TestAccounts.waitFor(() -> synced[0] == 2);

            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            widgets.setAlwaysRecreateViewsDuringUpdate(true);   // a list's adapter is set only under a host view
            ListView list = (ListView) widgets.getViewFor(widgets.createWidget(MessageListWidgetProvider.class, R.layout.message_list_widget));
            ListAdapter rows = list.getAdapter();
            assertEquals(2, rows.getCount());
            // Row 0 is Ben's mail from mina with subject Report, which confirms the newest-first
            // order worked out from the sent dates above.
            View first = rows.getView(0, null, list);
            assertEquals("mina@example.com", ((TextView) first.findViewById(R.id.sender)).getText().toString());
            assertEquals("Report", ((TextView) first.findViewById(R.id.subject)).getText().toString());
            assertEquals("Quarterly plan", ((TextView) rows.getView(1, null, list).findViewById(R.id.subject)).getText().toString());

            // As a launcher does: the row from the bound service, shown in the list, fills in the list's template.
            Intent service = new Intent(app, MessageListWidgetService.class);
            // The service's binder is wrapped as the RemoteViewsFactory a launcher would call.
            // getViewAt(0) is Ben's row, and apply inflates it with the list as its parent.
            View row = IRemoteViewsFactory.Stub.asInterface(Robolectric.buildService(MessageListWidgetService.class, service)
                    .create().get().onBind(service)).getViewAt(0).apply(app, list);
            // addViewInLayout is protected, so it is called by reflection. It makes the row a
            // child of the list without requesting a layout, so that the item click below can
            // locate it.
            ReflectionHelpers.callInstanceMethod(ViewGroup.class, list, "addViewInLayout", ClassParameter.from(View.class, row),
                    ClassParameter.from(int.class, 0), ClassParameter.from(ViewGroup.LayoutParams.class, new AbsListView.LayoutParams(-1, -2)));
            // The click combines the list's pending-intent template with the row's fill-in intent.
            // Because row 0 holds Ben's mail, the MessageList that opens must carry Ben's uuid.
            list.performItemClick(row, 0, 0);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MessageList.class.getName(), opened.getComponent().getClassName());
            assertEquals(ben.getUuid(), opened.getStringExtra(MessageList.EXTRA_ACCOUNT));
        } finally {
            mail.stop();
        }
    }
}
