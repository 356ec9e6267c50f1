package com.melletix.k9.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Time helpers of the attendance screens: labels for now ("time", "date", "hour" greeting), times
 * of today, day checks, the attendance settings and the daily reminder alarm.
 */
public class TimeUtils {
    private static final Map<String, String> CONFIG = new HashMap<>();

    /** Loads the attendance settings: distance_tolerance is the metres within which a saved office/home counts as here. */
    public static void init() {
        CONFIG.put("distance_tolerance", "100");
    }

    public static String getConfigValue(String key) {
        if (CONFIG.isEmpty()) {
            init();
        }
        return CONFIG.get(key);
    }

    /** Now as "hh:mm a" (key "time"), "EEEE, dd MMM yyyy" (key "date") or the greeting for the hour (key "hour"). */
    public static String formatNow(String key) {
        Date now = new Date();
        switch (key) {
            case "time":
                return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(now);
            case "date":
                return new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault()).format(now);
            case "hour":
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= 1 && hour < 12) {
                    return "Good Morning";
                } else if (hour >= 12 && hour < 17) {
                    return "Good Afternoon";
                } else if (hour >= 17 && hour < 21) {
                    return "Good Evening";
                }
                return "Good Night";
            default:
                return "";
        }
    }

    public static String getTimeLabel(String key) {
        return formatNow(key);
    }

    /** Today at hour:minute in ms; (-1, -1) gives now. */
    public static long getTimeMillis(int hour, int minute) {
        return XgenUtils.getTodayTimeInMillis(hour, minute);
    }

    /** The reminder time kept for today's hour:minute, in ms. */
    public static long formatTime(int hour, int minute) {
        return getTimeMillis(hour, minute);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis);
    }

    /** True when millis falls on today's date. */
    public static boolean isSameDay(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Sets an alarm today at hour:minute that broadcasts to the receiver, one per account. */
    public static void scheduleAlarm(Context context, Class<?> receiver, int hour, int minute, String uuid) {
        Intent intent = new Intent(context, receiver);
        intent.putExtra("account", uuid);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uuid.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, getTimeMillis(hour, minute), pendingIntent);
    }

    /** "hh:mm a" of the time. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** "dd-MM-yyyy" (10 characters) of the time. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /** The same hour and minute today, so times of different days compare by time of day. */
    public static long normalizeTime(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return getTimeMillis(then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE));
    }

    /** True when millis falls on yesterday's date. */
    public static boolean isPreviousDay(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }
}
