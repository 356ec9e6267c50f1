package com.melletix.k9;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melletix.k9.utility.XgenUtils;

import java.util.Locale;

import storage.OperationHandle;
import storage.Storage;

/**
 * The application: holds the global settings (kept in the settings storage by save and
 * saveSettings) and the request queue of the account server calls.
 */
public class K9 extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private static K9 instance;

    /** When the fingerprint lock was last passed; 0 asks for it on the next start. */
    public static long lockTimestamp = 0;

    private static boolean fingerprintLockEnabled = false;
    private static boolean quickActionsEnabled = false;
    private static boolean imapLoggingEnabled = false;
    private static boolean debugLoggingEnabled = false;
    private static String language = "";
    /** The device's locale, kept before the app's language replaces the default. */
    private static final Locale deviceLocale = Locale.getDefault();
    private static String ignoredMessage = "";

    private RequestQueue requestQueue;

    public static K9 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.melletix.k9.utility.NotificationHelper.createNotificationChannels(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // The launcher's Compose and Web login shortcuts.
        com.melletix.k9.utility.ShortcutHelper.addDynamicShortcuts(this);
        app.contacts.ContactsHelper.application = this;
        loadPrefs(Preferences.getPreferences(this).getStorage());
        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    private static void loadPrefs(Storage storage) {
        fingerprintLockEnabled = storage.getBoolean("fingerprintLockEnabled", false);
        quickActionsEnabled = storage.getBoolean("quickActionsEnabled", false);
        lockTimestamp = storage.getLong("lockTimestamp", 0);
        imapLoggingEnabled = storage.getBoolean("imapLoggingEnabled", false);
        debugLoggingEnabled = storage.getBoolean("enableDebugLogging", false);
        language = storage.getString("language", "");
        ignoredMessage = storage.getString("ignoredMessage", "");
    }

    /** Puts the global settings into the handle; the caller commits it. */
    public static void save(OperationHandle handle) {
        handle.putBoolean("fingerprintLockEnabled", fingerprintLockEnabled);
        handle.putBoolean("quickActionsEnabled", quickActionsEnabled);
        handle.putLong("lockTimestamp", lockTimestamp);
        handle.putBoolean("imapLoggingEnabled", imapLoggingEnabled);
        handle.putBoolean("enableDebugLogging", debugLoggingEnabled);
        handle.putString("language", language);
        handle.putString("ignoredMessage", ignoredMessage);
    }

    public static void saveSettings() {
        OperationHandle handle = Preferences.getPreferences(instance).getStorage().edit();
        save(handle);
        handle.commit();
    }

    public static void setNotificationHandle(OperationHandle handle) {
        save(handle);
    }

    public static boolean isFingerprintLockEnabled() {
        return fingerprintLockEnabled;
    }

    public static void setFingerprintLockEnabled(boolean enabled) {
        fingerprintLockEnabled = enabled;
    }

    /** The quick-actions notification (Inbox, Compose, Web login) is shown. */
    public static boolean isQuickActionsEnabled() {
        return quickActionsEnabled;
    }

    public static void setQuickActionsEnabled(boolean enabled) {
        quickActionsEnabled = enabled;
    }

    public static boolean isImapLoggingEnabled() {
        return imapLoggingEnabled;
    }

    public static boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    public static String getIgnoredMessage() {
        return ignoredMessage;
    }

    public static void setIgnoredMessage(String message) {
        ignoredMessage = message;
    }

    /** Sets the app's language (a locale code, "" for the device's) and applies it. */
    public static void setLanguage(String code) {
        language = code;
        Locale locale = code.isEmpty() ? deviceLocale : Locale.forLanguageTag(code);
        Locale.setDefault(locale);
        Resources resources = instance.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /** Lets the system sync the calendar of every account that has calendar sync on, hourly. */
    public void scheduleCalendarSync(Context context) {
        for (Account2 account : Preferences.getPreferences(context).getAccounts()) {
            if ("1".equals(account.getCalendarSyncStatus())) {
                XgenUtils.requestPeriodicCalendarSync(context, account.getEmail(), 60 * 60, 3 * 60);
            }
        }
    }

    /** The account server URL new accounts get (ending in "/"): a setting, by default the app's. */
    public static String getAccountServerUrl() {
        return Preferences.getPreferences(instance).getStorage().getString("accountServerUrl",
                instance.getString(com.bharatsync.communicator.R.string.account_server_url));
    }

    public static void setAccountServerUrl(String url) {
        OperationHandle handle = Preferences.getPreferences(instance).getStorage().edit();
        handle.putString("accountServerUrl", url);
        handle.commit();
    }

    /** False while one of the app's screens is started; push handling reads it. */
    public static boolean isAppInBackground = true;

    private static int startedActivities = 0;

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(android.app.Activity activity) {
            isAppInBackground = ++startedActivities <= 0;
        }
        @Override public void onActivityStopped(android.app.Activity activity) {
            isAppInBackground = --startedActivities <= 0;
        }
        @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) { }
        @Override public void onActivityResumed(android.app.Activity activity) { }
        @Override public void onActivityPaused(android.app.Activity activity) { }
        @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(android.app.Activity activity) { }
    }

    /** Handed to each server-to-local calendar sync (SyncService). */
    public FirebaseAnalytics calendarSyncData;

    /** Called by SyncService before a calendar sync runs. */
    public void onSyncStart(Context context) {
        if (calendarSyncData == null) {
            calendarSyncData = FirebaseAnalytics.getInstance(context);
        }
        android.util.Log.i("K9", "calendar sync started");
    }

    /** Called by SyncService after a calendar sync ran. */
    public void onSyncEnd(Context context) {
        android.util.Log.i("K9", "calendar sync finished");
    }

    /** The account's calendar sync range, "date:mode" ("" when none is set). */
    public String getCalendarSyncDetails(String email) {
        return com.melletix.k9.utility.LocalePrefs.getCalSyncDate(this, email);
    }

    /**
     * Stops the automatic and periodic calendar sync, and any sync running, of every account whose
     * calendar sync is off or has no range set.
     */
    public void stopCalendarSync(android.app.Activity activity) {
        for (Account2 account : Preferences.getPreferences(activity).getAccounts()) {
            if (!"1".equals(account.getCalendarSyncStatus()) || android.text.TextUtils.isEmpty(getCalendarSyncDetails(account.getEmail()))) {
                android.accounts.Account syncAccount = com.dravitia.utility.GenericAccountService.createAccount(account.getEmail());
                android.content.ContentResolver.setSyncAutomatically(syncAccount, android.provider.CalendarContract.AUTHORITY, false);
                android.content.ContentResolver.removePeriodicSync(syncAccount, android.provider.CalendarContract.AUTHORITY, new android.os.Bundle());
                android.content.ContentResolver.cancelSync(syncAccount, android.provider.CalendarContract.AUTHORITY);
            }
        }
    }
    /** While true, the web-login screen asks for the fingerprint (or device credential) first. */
    public static boolean fingerprintRequired = false;

    private final app.di.TravelComponents.Singleton travelComponent = new app.di.TravelComponents.Singleton();

    /** The application's Hilt component (hand-written: the travel screens' Hilt_ bases reach it). */
    @Override
    public Object generatedComponent() {
        return travelComponent;
    }

    /** Deleting a message asks first (setting "confirmDelete", on by default). */
    public static boolean confirmDelete() {
        return Preferences.getPreferences(instance).getStorage().getBoolean("confirmDelete", true);
    }

    /** Deleting a starred message asks first (setting "confirmDeleteStarred"). */
    public static boolean confirmDeleteStarred() {
        return Preferences.getPreferences(instance).getStorage().getBoolean("confirmDeleteStarred", false);
    }

    /** The message view opens with the recipients shown (setting "showHeaderDetails"). */
    public static boolean showHeaderDetails() {
        return Preferences.getPreferences(instance).getStorage().getBoolean("showHeaderDetails", false);
    }

    /** The package of the OpenPGP provider app (setting "openPgpProvider"); "" when none is set. */
    public static String getOpenPgpProvider() {
        return Preferences.getPreferences(instance).getStorage().getString("openPgpProvider", "");
    }

    public static void setOpenPgpProvider(String packageName) {
        OperationHandle handle = Preferences.getPreferences(instance).getStorage().edit();
        handle.putString("openPgpProvider", packageName);
        handle.commit();
    }

    /** Crypto is on once an OpenPGP provider is set. */
    public static boolean isCryptoEnabled() {
        return !getOpenPgpProvider().isEmpty();
    }
    /** True while the .eml viewer is in the foreground. */
    public static boolean isEmlViewerOpen;
}
