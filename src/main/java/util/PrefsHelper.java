package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvetia.leadsmanagement.pojo.ListTypeServiceStatusPojo;
import com.google.gson.Gson;

/**
 * The leads screens' settings: the master data of the leads server (services, types, statuses,
 * currencies) per e-mail, the time and count of the last sync, and the calendar permission state.
 */
public class PrefsHelper {
    private static final String PREFS = "leads_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The master data saved by saveLeadData for this e-mail, as JSON ("{}" before the first sync). */
    public static String getSavedJson(Context context, String email) {
        return prefs(context).getString("lead_data_" + email, "{}");
    }

    public static void saveLeadData(Context context, ListTypeServiceStatusPojo data, String email) {
        prefs(context).edit().putString("lead_data_" + email, new Gson().toJson(data)).apply();
    }

    public static String getSyncTime(Context context) {
        return prefs(context).getString("sync_time", "");
    }

    public static void saveSyncTime(Context context, String millis) {
        prefs(context).edit().putString("sync_time", millis).apply();
    }

    public static void saveSyncCount(Context context, String email, long count) {
        prefs(context).edit().putLong("sync_count_" + email, count).apply();
    }

    /** Null until savePermissionStatus was called. */
    public static String getPermissionStatus(Context context) {
        return prefs(context).getString("permission_status", null);
    }

    public static void savePermissionStatus(Context context, String status) {
        prefs(context).edit().putString("permission_status", status).apply();
    }
}
