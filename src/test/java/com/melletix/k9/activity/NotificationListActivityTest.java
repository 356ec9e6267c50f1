/*
 * Tests the notification history screen fed from NotificationDatabase: which stored rows it shows,
 * how its filter dialog narrows them, and that rows older than a week are deleted. It also checks
 * that the home screen's notifications menu item leads to this screen and that the listed
 * notification channels exist once the app has started. setUp empties the stored rows through
 * NotificationRows.reset, so each test starts from an empty table. Rows are added with row(),
 * which dates each one a given number of days back.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.NotificationDatabase;
import com.melletix.k9.utility.pojo.NotificationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import testing.NotificationRows;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NotificationRows.reset();
    }

    /**
     * Stores a row of the given type and text, dated ageDays before now in yyyyMMddHHmmss form.
     * The long literal keeps the day-to-millisecond product in long arithmetic; for example, an
     * age of 2 days subtracts 172,800,000 ms.
     */
    private void row(int type, String msg, long ageDays) {
        NotificationBean bean = new NotificationBean();
        bean.setType(type);
        bean.setMsg(msg);
        bean.setFrom("boss@mail.example");
        bean.setRcvdDate(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - ageDays * 86_400_000L)));
        NotificationDatabase.getInstance(app).insertNotification(bean);
    }

    @Test
    public void showsTheWeekFiltersByTypeAndDropsOlderRows() {
        // Three rows are within the last week (0, 1 and 2 days old) and one is 10 days old.
        row(7, "Lead management enabled", 0);
        row(2, "New : quarterly report", 1);
        row(2, "delivered to: a@mail.example", 2);
        row(2, "New : ancient", 10);

        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notification_list);
        // Only the three rows from the past week are listed.
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        // The row dated today is shown first.
        assertEquals("Lead management enabled", ((TextView) first.findViewById(R.id.txtMessage)).getText().toString());
        // The sender is shown after a "From : " prefix.
        assertTrue(((TextView) first.findViewById(R.id.txtToFrom)).getText().toString().contains("From : boss@mail.example"));
        // the row older than the week is deleted once the list is shown
        TestAccounts.waitFor(() -> NotificationDatabase.getInstance(app).getRecentNotifications(30).size() == 3);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);   // new emails
        // Filter item 2 leaves one of the three rows.
        TestAccounts.waitFor(() -> list.getAdapter().getCount() == 1);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);   // read: none
        // With no rows the empty view is shown; the test waits for it because filtering finishes
        // after the click.
        TestAccounts.waitFor(() -> screen.findViewById(R.id.tv_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_view).getVisibility());
    }

    @Test
    public void homeScreenMenuOpensTheList() {
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        // The home screen's notifications menu item should start the notification list.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_notifications));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void channelsExistFromTheStart() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : new String[] {"XGenPlus", "Read_Receipts", "Delivery_Reports", "HighPriority", "xgenplusotp", "Quick_Action", "Mailhub"}) {
            // getNotificationChannel returns null for an unknown id, so a missing channel fails
            // here with an exception.
            assertEquals(id, manager.getNotificationChannel(id).getId());
        }
    }
}
