/*
 * Logs a lead-management notification call and clears the stored attendance reminder time, which
 * is the same preference that the attendance alarm clears.
 */
package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.activity.MessageList;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;

public class LeadMangmntVisiblityReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.getInstance().logDebug("LeadMangmntVisiblityRec", " : Lead Management Notification call : ");
        Intent resultIntent = new Intent(context, MessageList.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalePrefs.clearAttendanceReminderTime(context);
    }
}
