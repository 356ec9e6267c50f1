package com.melletix.k9;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melletix.k9.utility.XgenUtils;

import java.util.Locale;

import storage.OperationHandle;
import storage.Storage;

/**
 * The application: holds the global settings (kept in the settings storage by save and
 * saveSettings) and the request queue of the account server calls.
 */
public class K9 extends Application {
    private static K9 instance;

    /** When the fingerprint lock was last passed; 0 asks for it on the next start. */
    public static long lockTimestamp = 0;

    private static boolean fingerprintLockEnabled = false;
    private static boolean imapLoggingEnabled = false;
    private static boolean debugLoggingEnabled = false;
    private static String language = "";
    private static String ignoredMessage = "";

    private RequestQueue requestQueue;

    public static K9 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadPrefs(Preferences.getPreferences(this).getStorage());
        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    private static void loadPrefs(Storage storage) {
        fingerprintLockEnabled = storage.getBoolean("fingerprintLockEnabled", false);
        lockTimestamp = storage.getLong("lockTimestamp", 0);
        imapLoggingEnabled = storage.getBoolean("imapLoggingEnabled", false);
        debugLoggingEnabled = storage.getBoolean("enableDebugLogging", false);
        language = storage.getString("language", "");
        ignoredMessage = storage.getString("ignoredMessage", "");
    }

    /** Puts the global settings into the handle; the caller commits it. */
    public static void save(OperationHandle handle) {
        handle.putBoolean("fingerprintLockEnabled", fingerprintLockEnabled);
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
        Locale locale = code.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(code);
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

    // issue 5
    /** While true, the web-login screen asks for the fingerprint (or device credential) first. */
    public static boolean fingerprintRequired = false;
}
