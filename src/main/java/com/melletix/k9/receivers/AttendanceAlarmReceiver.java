/*
 * When the attendance alarm broadcast arrives, logs the run, posts a notification under a random
 * id that opens the message list when tapped, and then clears the stored attendance reminder time.
 */
package com.melletix.k9.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.LocalePrefs;

public class AttendanceAlarmReceiver extends BroadcastReceiver {
    String logTag = AttendanceAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.getInstance().logDebug(logTag, " : Attendance Alarm Executed");

        Intent resultIntent = new Intent(context, MessageList.class);
        // The receiver's context is not an activity, so the activity can only be started in a new
        // task.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_IMMUTABLE means the system cannot alter the intent's contents,
        // and recent Android versions require one of the mutability flags.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationHelper.postPendingIntentNotificationRandomId(context, context.getString(R.string.attendance_remind_title),
                context.getString(R.string.attendance_remind_message), resultPendingIntent, "XGenPlus", null, NotificationHelper.NotificationType.TYPE_NORMAL,true);
        // The stored reminder time is cleared only after the notification has been posted.
        LocalePrefs.clearAttendanceReminderTime(context);
    }
}
