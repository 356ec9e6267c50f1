/*
 * Handles the attendance reminder alarm by reading a "msg" extra, where "1" selects the
 * start-of-day reminder and any other non-empty value selects the end-of-day reminder, plus an
 * "email" extra that picks whose stored times to check. It then asks LocalePrefs for that user's
 * start or end time, asks XgenUtils.isSameDay about that time, and posts a notification only if
 * the attendance has not already been marked.
 */
package com.melletix.k9.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.XgenUtils;

public class MarkAttendanceReceiver extends BroadcastReceiver {

    String logTag = MarkAttendanceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.getInstance().logDebug(logTag, " : Mark Attendance Receiver Alarm Executed");
        // These defaults stay empty when the intent is null, so the empty check below posts
        // nothing.
        String msg="", email="";
        if (intent != null) {
            msg = intent.getStringExtra("msg");
            email = intent.getStringExtra("email");
        }
        Log.d(logTag, "MarkAttendanceReceiver  Attenda_start_sstop : " + msg);

        Intent resultIntent = new Intent(context, MessageList.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        // TextUtils.isEmpty also covers a null extra, so a missing "msg" posts nothing.
        if(!TextUtils.isEmpty(msg)) {
            // Only the exact string "1" takes this branch. For example, "2" or "0" both fall
            // through to the end-of-day path.
            if (msg.equals("1")) {
                //if attendance Start
                if (!XgenUtils.isSameDay(LocalePrefs.getAttendanceStartTime(context, email))) {
                    NotificationHelper.postPendingIntentNotificationRandomId(context, context.getString(R.string.attendance_remind_title),
                            context.getString(R.string.mark_attendance_morning_reminder), resultPendingIntent, "Quick_Action", null, NotificationHelper.NotificationType.TYPE_INFO,true);
                }
            } else {
                //if attendance End
                if (LocalePrefs.getAttendanceStartTime(context, email) != 0L) {
                    // A start time of 0 means no start was stored, so the evening reminder is
                    // never posted before a start is recorded. If a start is stored, the reminder
                    // is posted unless isSameDay is true for the stored end time.
                    if (!XgenUtils.isSameDay(LocalePrefs.getAttendanceEndTime(context, email))) {
                        NotificationHelper.postPendingIntentNotificationRandomId(context, context.getString(R.string.attendance_remind_title),
                                context.getString(R.string.mark_attendance_evening_reminder), resultPendingIntent, "Quick_Action", null, NotificationHelper.NotificationType.TYPE_INFO,true);
                    }
                }
            }
        }
    }
}
