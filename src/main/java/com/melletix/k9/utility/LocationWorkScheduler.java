package com.melletix.k9.utility;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.pojo.TrackDetail;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the background location posting that an account's tracking configuration asks for
 * (TrackDetail: capture_location "enable", data_capture_interval in minutes): a LocationWorker
 * sends the device location to the account server now and then periodically.
 */
public class LocationWorkScheduler {
    private static final String PREFS = "location_work";
    private static final String TRACKING = "tracking";
    static final String IMMEDIATE_WORK = "location_now";
    static final String PERIODIC_WORK = "location_periodic";

    private static WorkManager workManager(Context context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        }
        return WorkManager.getInstance(context);
    }

    /** Posts the location once, now (a failed post is retried later). */
    public static void scheduleImmediateWork(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LocationWorker.class).build();
        workManager(context).enqueueUniqueWork(IMMEDIATE_WORK, ExistingWorkPolicy.REPLACE, request);
    }

    /** After the tracking set-up: tracking on and the periodic posting, whose first post runs now. */
    public static void scheduleNow(Context context) {
        startLocationTracking(context);
        schedulePeriodicLocationWork(context);
    }

    /** Posts the location every data_capture_interval minutes (at least WorkManager's 15). */
    public static void schedulePeriodicLocationWork(Context context) {
        long minutes = 15;
        for (Account2 account : Preferences.getPreferences(context).getAccounts()) {
            TrackDetail detail = LocalePrefs.getTrackDetail(context, account.getEmail());
            if (detail != null && !TextUtils.isEmpty(detail.getDataCaptureInterval())) {
                try {
                    minutes = Math.max(minutes, Long.parseLong(detail.getDataCaptureInterval().trim()));
                } catch (NumberFormatException e) {
                    FileLogger.getInstance().logDebug("LocationWorkScheduler", "bad interval " + detail.getDataCaptureInterval());
                }
            }
        }
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LocationWorker.class, minutes, TimeUnit.MINUTES)
                .build();
        workManager(context).enqueueUniquePeriodicWork(PERIODIC_WORK, ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    public static void startLocationTracking(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(TRACKING, true).apply();
    }

    /** Tracking off: the scheduled posts are cancelled. */
    public static void stopLocationTracking(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(TRACKING, false).apply();
        cancel(context);
    }

    /** Cancels the scheduled location posts. */
    public static void cancel(Context context) {
        workManager(context).cancelUniqueWork(IMMEDIATE_WORK);
        workManager(context).cancelUniqueWork(PERIODIC_WORK);
    }

    public static boolean isTracking(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(TRACKING, true);
    }
}
