package com.melletix.k9.utility;

import android.content.Context;

/**
 * Starts and stops the location work the tracking configuration asks for. It keeps whether
 * tracking runs, whether the periodic work is scheduled and whether the immediate work is on;
 * the location part does the posting.
 */
public class LocationWorkScheduler {
    private static final String TRACKING = "location_tracking_on";
    private static final String PERIODIC = "location_periodic_work";
    private static final String SCHEDULED = "location_work_scheduled";

    public static void startLocationTracking(Context context) {
        LocalePrefs.getPreferences(context).edit().putBoolean(TRACKING, true).commit();
    }

    public static void stopLocationTracking(Context context) {
        LocalePrefs.getPreferences(context).edit().putBoolean(TRACKING, false).putBoolean(PERIODIC, false).commit();
    }

    public static void schedulePeriodicLocationWork(Context context) {
        LocalePrefs.getPreferences(context).edit().putBoolean(PERIODIC, true).commit();
    }

    public static boolean isTracking(Context context) {
        return LocalePrefs.getPreferences(context).getBoolean(TRACKING, false);
    }

    /** Turns the location work on, to run at once. */
    public static void scheduleImmediateWork(Context context) {
        LocalePrefs.getPreferences(context).edit().putBoolean(SCHEDULED, true).commit();
    }

    /** Turns the location work off. */
    public static void cancel(Context context) {
        LocalePrefs.getPreferences(context).edit().putBoolean(SCHEDULED, false).commit();
    }

    public static boolean isScheduled(Context context) {
        return LocalePrefs.getPreferences(context).getBoolean(SCHEDULED, false);
    }
}
