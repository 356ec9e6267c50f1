/*
 * Drives the push service as Firebase would: it builds the service with Robolectric and passes
 * onMessageReceived a RemoteMessage made from a Bundle. It then checks the effects through
 * Robolectric shadows (posted notifications, started activities, local broadcasts and scheduled
 * jobs) and through stored notification rows and preferences. Most payloads are JSON strings under
 * "payload", where the numeric Type selects the handling and per-type fields such as Msg,
 * email_address, Status or emailId carry the details. Work that runs off the test thread is
 * awaited with TestAccounts.waitFor or by idling the main looper before asserting.
 */
package com.melletix.k9.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.SplashActivity;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.LocationWorkScheduler;
import com.melletix.k9.utility.NotificationDatabase;
import com.melletix.k9.utility.pojo.NotificationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import controller.LocalStore;
import testing.FirebaseTesting;
import testing.NotificationRows;
import testing.TestAccounts;
import testing.TestMail;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private MyFirebaseMessagingService service;
    private Account2 account;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared first so the row counts asserted in each test count only that test's messages.
        NotificationRows.reset();
        // The payloads address this account; a type-1 push for an address with no account is
        // dropped.
        account = TestAccounts.add("user@mail.example", "http://127.0.0.1:1/");
        // create() runs onCreate, so the service is in the state the system leaves it in before it
        // delivers messages.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The flag is static and outlives a test in this JVM, so each test starts with the app
        // seen as in the foreground.
        K9.isAppInBackground = false;
    }

    /**
     * Sends the JSON as a data message, a single string under "payload", and calls the handler
     * directly on the test thread.
     */
    private void push(String payload) {
        Bundle data = new Bundle();
        data.putString("payload", payload);
        service.onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing text into "null", so a failed match shows up in the assertion
     * instead of as a NullPointerException.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationPayloadShowsItAndStoresARow() {
        // This message has no "payload" entry; its title and body travel in the notification keys,
        // and the test expects the title to be shown and the body stored as the row's text.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Server notice");
        data.putString("gcm.n.body", "Maintenance tonight");
        service.onMessageReceived(new RemoteMessage(data));

        assertEquals(1, notifications().size());
        assertEquals("Server notice", String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        List<NotificationBean> rows = NotificationDatabase.getInstance(app).getRecentNotifications(7);
        assertEquals(1, rows.size());
        assertEquals("Maintenance tonight", rows.get(0).getMsg());
    }

    @Test
    public void otpAndUnknownTypesNotifyAndAreStored() {
        push("{\"Type\":0,\"Msg\":\"123456 is your code\",\"email_address\":\"user@mail.example\"}");
        push("{\"Type\":42,\"Msg\":\"Something else\"}");

        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        // The shadow's list order is not relied on; the OTP notification is picked out by its
        // channel id.
        Notification otp = shown.get(0).getChannelId().equals("xgenplusotp") ? shown.get(0) : shown.get(1);
        assertEquals("123456 is your code", text(otp));
        // getSavedIntent returns the Intent wrapped by the PendingIntent, so the test can check
        // which screen a tap opens.
        Intent opens = shadowOf(otp.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(2, NotificationDatabase.getInstance(app).getRecentNotifications(7).size());
    }

    @Test
    public void passwordChangeIsStoredAndBroadcast() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.datamail.passwdChanged"));

        push("{\"Type\":1,\"Msg\":\"Your password was changed\",\"email_address\":\"user@mail.example\"}");
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must run
        // before the receiver list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LocalePrefs.isPasswdChanged(app, "user@mail.example"));
        assertEquals(1, received.size());
        assertEquals("user@mail.example", received.get(0).getStringExtra("email"));
        // type 1 for an address with no account is dropped
        push("{\"Type\":1,\"Msg\":\"changed\",\"email_address\":\"nobody@mail.example\"}");
        // The count stays at the one notification from the first push, so the push for the unknown
        // address posted nothing.
        assertEquals(1, notifications().size());
    }

    @Test
    public void readReceiptNotifies() {
        push("{\"Type\":2,\"Status\":\"read\",\"Msg\":\"read by b@mail.example\"}");
        // A type-2 push with Status "read" goes to the read-receipts channel rather than being
        // handled as new mail.
        assertEquals("Read_Receipts", notifications().get(0).getChannelId());
    }

    @Test
    public void newMailPushNotifiesTheNewMessagesOnceAndOpensTheAccountsList() throws Exception {
        TestMail mail = new TestMail().start();
        try {
            GreenMailUser user = mail.user(account);
            // The message is delivered before the push, so the fetch the push starts finds it.
            user.deliver(mail.text("ravi@example.com", account.getEmail(), "Quarterly plan", "Plan"));
            push("{\"Type\":2,\"Status\":\"New mail\",\"Msg\":\"New : Quarterly plan\",\"To\":\"user@mail.example\"}");
            // The fetch and the notification happen off the test thread, so the test polls until
            // the one notification appears.
            TestAccounts.waitFor(() -> notifications().size() == 1);
            Notification shown = notifications().get(0);
            assertEquals("1 new message for user@mail.example", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("ravi@example.com: Quarterly plan", text(shown));
            // getResourceName gives "package:type/name"; splitting on ":" drops the package, so
            // only drawable/ic_notification is compared.
            assertEquals("drawable/ic_notification", app.getResources().getResourceName(shown.getSmallIcon().getResId()).split(":")[1]);
            Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MessageList.class.getName(), opens.getComponent().getClassName());
            assertEquals(account.getUuid(), opens.getStringExtra(MessageList.EXTRA_ACCOUNT));

            // The next push tells only of what is new since; with "Notify on new mail" off, new mail is only fetched.
            user.deliver(mail.text("mina@example.com", account.getEmail(), "Report", "See it"));
            // This push has no Msg; the sender and subject in the notification still have to come
            // from the fetched message.
            push("{\"Type\":2,\"Status\":\"New mail\",\"To\":\"user@mail.example\"}");
            TestAccounts.waitFor(() -> notifications().size() == 2);
            assertTrue(text(notifications().get(0)).equals("mina@example.com: Report") || text(notifications().get(1)).equals("mina@example.com: Report"));
            account.setNotifyNewMail(false);
            // Saved, not only set, so the change is in the stored preferences before the next
            // push.
            account.save(com.melletix.k9.Preferences.getPreferences(app));
            user.deliver(mail.text("ravi@example.com", account.getEmail(), "Agenda", "Items"));
            push("{\"Type\":2,\"Status\":\"New mail\",\"To\":\"user@mail.example\"}");
            // Waiting for three messages in the local store proves the third one was fetched; the
            // looper is then idled so any notification queued on the main thread is posted before
            // the count is checked.
            TestAccounts.waitFor(() -> LocalStore.getInstance(app).getMessages(account, "INBOX").size() == 3);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, notifications().size());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void trackingConfigurationStartsAndStopsLocationWork() {
        // Type 5 carries tracking settings for emailId; with capture_location "Enable", the
        // address is stored, location work starts and the working-hour start is saved in that
        // address's track detail.
        push("{\"Type\":5,\"Msg\":\"Tracking on\",\"emailId\":\"user@mail.example\",\"User_id\":7,"
                + "\"capture_location\":\"Enable\",\"mark_attendance\":\"Enable\",\"working_hour_start\":\"09:00\"}");
        assertEquals("user@mail.example", LocalePrefs.getTrackingEmailId(app));
        assertTrue(LocationWorkScheduler.isTracking(app));
        assertEquals("09:00", LocalePrefs.getTrackDetail(app, "user@mail.example").getWorkingHourStart());

        push("{\"Type\":5,\"Msg\":\"Tracking off\",\"emailId\":\"user@mail.example\",\"User_id\":7,"
                + "\"capture_location\":\"disable\",\"mark_attendance\":\"Disable\"}");
        // Turning tracking off clears the stored address to an empty string, and the lower-case
        // "disable" still counts as off.
        assertEquals("", LocalePrefs.getTrackingEmailId(app));
        assertFalse(LocationWorkScheduler.isTracking(app));
    }

    @Test
    public void aTrackingPushWithoutTheAttendanceFieldStillSavesItsDetail() {
        // mark_attendance is left out here, and the working-hour start must still be saved.
        push("{\"Type\":5,\"Msg\":\"Tracking on\",\"emailId\":\"user@mail.example\",\"User_id\":7,"
                + "\"capture_location\":\"Enable\",\"working_hour_start\":\"10:00\"}");
        assertEquals("10:00", LocalePrefs.getTrackDetail(app, "user@mail.example").getWorkingHourStart());
    }

    @Test
    public void webLoginOpensTheScreenAndLeadManagementIsSwitched() {
        // Type 6 starts the web-login screen from the service, with the account's UUID as
        // "account_id"; the application shadow records that start.
        push("{\"Type\":6,\"Msg\":\"Log in\",\"email_address\":\"user@mail.example\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melletix.k9.activity.ActivityWebLogin", started.getComponent().getClassName());
        assertEquals(account.getUuid(), started.getStringExtra("account_id"));

        // Type 7 stores lead management as "1" when Msg is "Enabled" and as "0" for other text
        // such as "Off".
        push("{\"Type\":7,\"Msg\":\"Enabled\",\"email_address\":\"user@mail.example\"}");
        assertEquals("1", LocalePrefs.getLeadManagementEnabled(app, "user@mail.example"));
        push("{\"Type\":7,\"Msg\":\"Off\",\"email_address\":\"user@mail.example\"}");
        assertEquals("0", LocalePrefs.getLeadManagementEnabled(app, "user@mail.example"));
    }

    @Test
    public void badPayloadsAreDroppedOrStopAfterTheRow() {
        // A negative Type and a missing Type are both dropped before anything is shown or stored.
        push("{\"Type\":-3,\"Msg\":\"negative\"}");
        push("{\"Msg\":\"no type\"}");
        assertEquals(0, notifications().size());
        assertEquals(0, NotificationDatabase.getInstance(app).getRecentNotifications(7).size());

        // type 7 without its message: the row is kept, then the missing text stops the handling
        push("{\"Type\":7,\"email_address\":\"user@mail.example\"}");
        assertEquals(0, notifications().size());
        assertEquals(1, NotificationDatabase.getInstance(app).getRecentNotifications(7).size());
    }

    @Test
    public void newTokenQueuesARegistrationPerAccount() throws Exception {
        FirebaseTesting.init(app);
        // JobIntentService keeps its job scheduler per service in a static map: start from none
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        // A new token leads to a job on the system JobScheduler, which Robolectric keeps as
        // pending instead of running it.
        service.onNewToken("token-1");
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(25, jobs.getAllPendingJobs().get(0).getId());
    }
}
