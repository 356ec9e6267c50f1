package com.melletix.k9.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melletix.k9.service.CallApiService;

/**
 * Sends an account's calendar and contact sync switches to the account server (CallApiService's
 * "update_sync_status", which stores them and starts or stops the syncs), and the yes/no dialog of
 * the sync settings.
 */
public class SyncUtils {

    /** calendar and contact: "1" on, "0" off; date: the calendar range "date:mode" ("" when off). */
    public static void sendCalendarSyncStatus(Activity activity, String uuid, String calendar, String contact, String date) {
        sendSyncStatus(activity, uuid, calendar, contact, "cal_status", date, "");
    }

    /** name: the account's display name, used when contact sync starts. */
    public static void sendContactSyncStatus(Activity activity, String uuid, String calendar, String contact, String name) {
        sendSyncStatus(activity, uuid, calendar, contact, "con_status", "", name);
    }

    private static void sendSyncStatus(Context context, String uuid, String calendar, String contact, String which, String date, String name) {
        Intent intent = new Intent(context, CallApiService.class);
        intent.setAction("update_sync_status");
        intent.putExtra("UUID", uuid);
        intent.putExtra("CALENDAR_SYNC", calendar);
        intent.putExtra("CONTACT_SYNC", contact);
        intent.putExtra("WCHICH_STATUS_SYNC", which);
        intent.putExtra("CALENDAR_SYNC_DATE", date);
        intent.putExtra("NAME", name);
        CallApiService.enqueueWork(context, intent);
    }

    public static AlertDialog.Builder createAlertDialog(Context context, String title, String message, String positive, String negative,
                                                        DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative);
    }
}
