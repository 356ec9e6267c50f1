package com.melletix.k9.utility;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dravitia.utility.GenericAccountService;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Starts the calendar and contacts sync adapters (SyncService, ContactSyncService) for an
 * account, and the app's push topic subscription.
 */
public class XgenUtils {
    public static final String ACCOUNT_TYPE = "com.bharatsync.communicator";

    private static Bundle syncExtras(String serverUrl, String email, String password, String flag) {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putString("SYNC_FLAG", flag);
        extras.putString("SYNC_EMAIL", email);
        extras.putString("SYNC_PASSWORD", password);
        extras.putString("SYNC_WEBURL", serverUrl);
        return extras;
    }

    /** flag: "BOTH", "ALL" or "SERVER", the directions SyncService syncs. */
    public static void startCalendarSync(Context context, String serverUrl, String email, String password, String flag) {
        ContentResolver.requestSync(GenericAccountService.createAccount(email), CalendarContract.AUTHORITY,
                syncExtras(serverUrl, email, password, flag));
    }

    public static void startContactSync(Context context, String serverUrl, String name, String email, String password, String flag) {
        Bundle extras = syncExtras(serverUrl, email, password, flag);
        extras.putString("SYNC_NAME", name);
        ContentResolver.requestSync(GenericAccountService.createAccount(email), ContactsContract.AUTHORITY, extras);
    }

    /** Lets the system run calendar sync for the account every intervalSeconds. */
    public static void requestPeriodicCalendarSync(Context context, String email, long intervalSeconds, long flexSeconds) {
        Account account = GenericAccountService.createAccount(email);
        ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, true);
        ContentResolver.addPeriodicSync(account, CalendarContract.AUTHORITY, new Bundle(), intervalSeconds);
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** 0 subscribes the device to the app's push topic, anything else unsubscribes it. */
    public static void updateTopicSubscription(int mode) {
        if (mode == 0) {
            FirebaseMessaging.getInstance().subscribeToTopic(ACCOUNT_TYPE);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(ACCOUNT_TYPE);
        }
    }

    /** Today at hour:minute (seconds zero), in ms; (-1, -1) gives now. */
    public static long getTodayTimeInMillis(int hour, int minute) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (hour == -1 && minute == -1) {
            return calendar.getTimeInMillis();
        }
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        calendar.set(java.util.Calendar.MINUTE, minute);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** True when the time (ms) falls on today's date. */
    public static boolean isSameDay(long timeMillis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        return then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && then.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Records when the last push message was handled. */
    public static void onPushProcessed(Context context) {
        LocalePrefs.getPreferences(context).edit().putLong("last_push_processed", System.currentTimeMillis()).apply();
    }

    /** Calendar sync needs the calendar permissions. */
    public static boolean isCalendarSyncAvailable(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CALENDAR) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the calendar sync adapter to bring the account's server events in (flag "SERVER"), with
     * the calendar token when the account has one, else its password.
     */
    public static void syncCalendarEvents(Context context, String serverUrl, String calendarUserId, String email, String password, String calendarToken, String flag) {
        Bundle extras = syncExtras(serverUrl, email, TextUtils.isEmpty(calendarToken) ? password : calendarToken, flag);
        extras.putString("SYNC_CAL_USER_ID", calendarUserId);
        extras.putString("SYNC_CAL_TOKEN", calendarToken);
        ContentResolver.requestSync(GenericAccountService.createAccount(email), CalendarContract.AUTHORITY, extras);
    }

    /** The uuid of the saved account with this address, or "" when there is none. */
    public static String getAccountUuid(Context context, String email) {
        com.melletix.k9.Account2 account = com.melletix.k9.Preferences.getPreferences(context).getAccountByEmail(email);
        return account == null ? "" : account.getUuid();
    }

    /**
     * Sets an alarm for the receiver at the given time, with extras "msg" and "email". Each time
     * gets its own alarm; cancelScheduledReceiver cancels all of them for the address.
     */
    public static void scheduleReminder(Context context, Class<?> receiver, long when, String msg, String email) {
        java.util.Set<String> times = new java.util.HashSet<>(LocalePrefs.getPreferences(context).getStringSet("reminders_" + email, new java.util.HashSet<>()));
        times.add(String.valueOf(when));
        LocalePrefs.getPreferences(context).edit().putStringSet("reminders_" + email, times).apply();
        android.content.Intent intent = new android.content.Intent(context, receiver).putExtra("msg", msg).putExtra("email", email);
        ((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(android.app.AlarmManager.RTC_WAKEUP, when,
                android.app.PendingIntent.getBroadcast(context, (email + when).hashCode(), intent,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
    }

    /** Cancels every alarm scheduleReminder set for the receiver and address. */
    public static void cancelScheduledReceiver(Context context, Class<?> receiver, String email) {
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String when : LocalePrefs.getPreferences(context).getStringSet("reminders_" + email, new java.util.HashSet<>())) {
            alarms.cancel(android.app.PendingIntent.getBroadcast(context, (email + when).hashCode(), new android.content.Intent(context, receiver),
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        LocalePrefs.getPreferences(context).edit().remove("reminders_" + email).apply();
    }
}
