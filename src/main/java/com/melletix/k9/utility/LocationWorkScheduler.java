package com.melletix.k9.utility;

import android.content.Context;

/**
 * Starts and stops the periodic location posting the tracking configuration asks for. It keeps
 * whether tracking runs and whether the periodic work is scheduled; the location part does the
 * posting.
 */
public class LocationWorkScheduler {
    private static final String TRACKING = "location_tracking_on";
    private static final String PERIODIC = "location_periodic_work";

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
}
