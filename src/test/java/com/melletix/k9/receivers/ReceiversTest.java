/*
 * Invokes the app's broadcast receivers, mostly by calling onReceive directly with the application
 * as the context. It checks what they leave behind: posted notifications, LocalePrefs values, an
 * ordered broadcast's result extras, and storage availability in LocalStoreManager. One test asks
 * the package manager which of the app's receivers the manifest registers for three actions.
 * Robolectric gives each test a fresh application, so notification counts start at zero without a
 * reset.
 */
package com.melletix.k9.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.BroadcastReceiver;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.mailstore.LocalStoreManager;
import com.melletix.k9.service.RemoteControlReceiver;
import com.melletix.k9.service.StorageGoneReceiver;
import com.melletix.k9.utility.LocalePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * String.valueOf yields "null" for a missing text, so a mismatch fails as an assertion rather
     * than an exception.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void attendanceAlarmRemindsOnceAndClearsTheTime() {
        // A non-zero time is stored first so that its reset to 0 by the receiver can be seen.
        LocalePrefs.setAttendanceReminderTime(app, 12345L);
        new AttendanceAlarmReceiver().onReceive(app, new Intent());
        assertEquals(1, notifications().size());
        assertEquals(app.getString(com.bharatsync.communicator.R.string.attendance_remind_message), text(notifications().get(0)));
        // A tap on the reminder opens the message list.
        assertEquals(MessageList.class.getName(), shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(0L, LocalePrefs.getAttendanceReminderTime(app));
    }

    @Test
    public void markAttendanceRemindsOnlyWhatIsNotMarkedToday() {
        String email = "user@mail.example";
        MarkAttendanceReceiver receiver = new MarkAttendanceReceiver();
        // The "msg" extra picks the reminder, "1" for the morning one and "2" for the evening one,
        // for the address in "email".
        receiver.onReceive(app, new Intent().putExtra("msg", "2").putExtra("email", email));
        assertEquals(0, notifications().size());   // evening, but the day was never started

        receiver.onReceive(app, new Intent().putExtra("msg", "1").putExtra("email", email));
        // With no start time stored, the morning reminder is posted.
        assertEquals(app.getString(com.bharatsync.communicator.R.string.mark_attendance_morning_reminder), text(notifications().get(0)));

        // Storing the current time as the start marks today's attendance as started.
        LocalePrefs.setAttendanceStartTime(app, System.currentTimeMillis(), email);
        receiver.onReceive(app, new Intent().putExtra("msg", "1").putExtra("email", email));
        assertEquals(1, notifications().size());   // started today: no second morning reminder
        receiver.onReceive(app, new Intent().putExtra("msg", "2").putExtra("email", email));
        // The evening reminder is now posted, since the day has a start.
        assertEquals(2, notifications().size());
    }

    @Test
    public void leadManagementReceiverClearsTheReminderTime() {
        LocalePrefs.setAttendanceReminderTime(app, 999L);
        // Called with an empty intent; the only effect is the cleared reminder time, and nothing
        // is posted.
        new LeadMangmntVisiblityReceiver().onReceive(app, new Intent());
        assertEquals(0L, LocalePrefs.getAttendanceReminderTime(app));
        assertEquals(0, notifications().size());
    }

    @Test
    public void registeredForTheActionsTheyHandle() {
        // queryBroadcastReceivers matches against the manifest Robolectric loads, and setPackage
        // limits the search to this app, so each count of 1 means exactly one of its receivers
        // takes the action.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()), 0).size());
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent("com.bharatsync.communicator.K9RemoteControl.set").setPackage(app.getPackageName()), 0).size());
        // The eject intent carries a file URI, as media broadcasts name the mount point.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/sdcard")).setPackage(app.getPackageName()), 0).size());
    }

    @Test
    public void remoteControlListsAccountsAndSetsNotifications() {
        // The description is saved so that the remote-control reply can carry it.
        Account2 one = TestAccounts.add("one@mail.example", "http://127.0.0.1:1/");
        one.setDescription("Work");
        one.save(Preferences.getPreferences(app));
        TestAccounts.add("two@mail.example", "http://127.0.0.1:1/");

        // A one-element array lets the anonymous receiver hand its result back to the test.
        Bundle[] result = new Bundle[1];
        app.sendOrderedBroadcast(new Intent("com.bharatsync.communicator.K9RemoteControl.requestAccounts").setPackage(app.getPackageName()),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // getResultExtras(true) returns the extras set by the receivers before
                        // this one in the ordered broadcast, or an empty Bundle if none were set.
                        result[0] = getResultExtras(true);
                    }
                }, null, 0, null, null);
        // Ordered broadcasts are delivered on the main looper, so the looper is run before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] uuids = result[0].getStringArray("com.bharatsync.communicator.K9RemoteControl.accountUuids");
        assertEquals(2, uuids.length);
        // The first description is Work, which relies on accounts being listed in the order they
        // were added.
        assertEquals("Work", result[0].getStringArray("com.bharatsync.communicator.K9RemoteControl.accountDescriptions")[0]);

        RemoteControlReceiver receiver = new RemoteControlReceiver();
        // handleIntent is called directly with the set action, the account UUID and the
        // notification setting as the string "false"; null is expected back.
        Integer kept = receiver.handleIntent(app, new Intent("com.bharatsync.communicator.K9RemoteControl.set")
                .putExtra("com.bharatsync.communicator.K9RemoteControl.accountUuid", one.getUuid())
                .putExtra("com.bharatsync.communicator.K9RemoteControl.notificationEnabled", "false"), 2);
        assertEquals(null, kept);
        // Checked in raw storage: the key is the account's UUID plus ".notifyNewMail", and the
        // value is the string "false".
        assertEquals("false", Preferences.getPreferences(app).getStorage().getString(one.getUuid() + ".notifyNewMail", null));
    }

    @Test
    public void storageGoneTellsTheStoreManager() {
        StorageGoneReceiver receiver = new StorageGoneReceiver();
        // An eject and then an unmount for the same path both leave it unavailable, while a path
        // never named stays available.
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/card1")));
        assertFalse(LocalStoreManager.getInstance(app).isAvailable("/mnt/card1"));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/card1")));
        assertFalse(LocalStoreManager.getInstance(app).isAvailable("/mnt/card1"));
        assertTrue(LocalStoreManager.getInstance(app).isAvailable("/mnt/card2"));
    }
}
