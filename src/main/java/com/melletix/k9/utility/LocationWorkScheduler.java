package com.melletix.k9.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Schedules the location work the tracking configuration asks for. The account screens only turn
 * it on (after the location consent) or off (when the user declines); whether it is on is kept in
 * the app's preferences, where the location work reads it.
 */
public class LocationWorkScheduler {
    private static final String PREFS = "location_work";
    private static final String KEY_SCHEDULED = "scheduled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Turns the location work on, to run at once. */
    public static void scheduleImmediateWork(Context context) {
        prefs(context).edit().putBoolean(KEY_SCHEDULED, true).apply();
    }

    /** Turns the location work off. */
    public static void cancel(Context context) {
        prefs(context).edit().putBoolean(KEY_SCHEDULED, false).apply();
    }

    public static boolean isScheduled(Context context) {
        return prefs(context).getBoolean(KEY_SCHEDULED, false);
    }
}
