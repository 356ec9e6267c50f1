/*
 * Stores app settings and per-account values in the device's default SharedPreferences, read
 * through one lazily created instance that is kept in a static field. Per-account keys are made by
 * putting the email address in front of a fixed suffix, so the same key text must be used by the
 * setter, the getter and any clear method that removes it. Objects and string lists are turned
 * into JSON with Gson on write and parsed back on read, and the object getters return null when
 * nothing is stored. Writes go through the private put helpers, some of which commit to disk at
 * once while others apply in the background. The clear methods gather several removals on one
 * editor and write them together.
 */
package com.melletix.k9.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletix.k9.K9;
import com.melletix.k9.utility.pojo.AttendanceHomeAddressData;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.FaceAttendanceModel;
import com.melletix.k9.utility.pojo.MarkLeavePojo;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.melletix.k9.ml_kit.ai_compose.AiComposeFilterData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class LocalePrefs {
    /**
     * Set on the first getPreferences call and reused from then on, so the Context passed to any
     * later call is not used.
     */
    private static SharedPreferences preferences;

    /**
     * Synchronized so that the null check and the assignment happen as one step when two threads
     * make the first call together.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return preferences;
    }
    public static void setLanguageId(Context context, int value){
        putInt2(context, "language_id", value);
    }
    public static void setLanguage(Context context, String value){
        putString2(context, "language", value);
    }
    public static void setOfflineAddress(Context context, String email_address, String value){
        // An empty or null address skips the write, so the old entry stays in place.
        if (!TextUtils.isEmpty(email_address))
            putString2(context, email_address+"_offlineaddress", value);
    }
    public static void setOfflineData(Context context,String email_address, String value){
        if (!TextUtils.isEmpty(email_address))
            putString2(context, email_address+"_offlinedata", value);
    }
    public static void setOfflineDataTime(Context context,String email_address, String value){
        // The key suffix "_offlinedtatime" is also spelled this way in getOfflineDataTime and in
        // three clear methods; changing it in only one place would lose track of the stored value.
        if (!TextUtils.isEmpty(email_address))
            putString2(context, email_address+"_offlinedtatime", value);
    }
    /**
     * A null value or an empty address skips the write and keeps the old entry. Otherwise the
     * value is stored as the string that Gson.toJson returns. The other object setters follow the same
     * rule.
     */
    public static void setTrackDetail(Context context, TrackDetail value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String trackingData = new Gson().toJson(value);
            putString2(context, email_address+"_tracking", trackingData);
        }
    }
    public static void setFaceAttendanceData(Context context, FaceAttendanceModel value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String faceAttendanceData = new Gson().toJson(value);
            putString2(context, email_address+"face_attendance_data", faceAttendanceData);
        }
    }
    public static void setAttendanceHomeData(Context context, AttendanceHomeAddressData value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String faceAttendanceData = new Gson().toJson(value);
            putString2(context, email_address+"attendance_home_data", faceAttendanceData);
        }
    }
    public static void setAttendanceOfficeData(Context context, AttendanceOfficeAddressData value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String faceAttendanceData = new Gson().toJson(value);
            putString2(context, email_address+"attendance_office_data", faceAttendanceData);
        }
    }
    /**
     * Uses the same type as the office data but its own key, so the two values are stored apart
     * and neither overwrites the other.
     */
    public static void setAttendanceOutForOfficeData(Context context, AttendanceOfficeAddressData value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String faceAttendanceData = new Gson().toJson(value);
            putString2(context, email_address+"attendance_out_for_office_data", faceAttendanceData);
        }
    }
    public static void setAiComposeFilterData(Context context, AiComposeFilterData value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String AiComposeFilterData = new Gson().toJson(value);
            putString2(context, email_address+"ai_compose_filter_data", AiComposeFilterData);
        }
    }
    public static void setMarkLeave(Context context, MarkLeavePojo value, String email_address){
        if (value != null && !TextUtils.isEmpty(email_address)) {
            String AiComposeFilterData = new Gson().toJson(value);
            putString2(context, email_address+"mark_leave", AiComposeFilterData);
        }
    }
    public static void setAnotherDomainList(Context context, ArrayList<String> value, String email_address){
        // This setter checks the list and not the address: a null or empty list skips the write,
        // so a saved list can't be cleared to empty through this method. A null address still
        // forms a key, because Java string concatenation turns null into "null".
        if (value != null && value.size()>0) {
            String listToString = new Gson().toJson(value);
            putString2(context, email_address+"another_domain_list", listToString);
        }
    }
    public static void setLastLocaTimestamp(Context context, long value){
        putLong2(context, "last_loca_timestamp", value);
    }
    public static void setDomain(Context context, String value){
        putString2(context, "domain", value);
    }
    public static void setLocale(Context context, String value){
        putString2(context, "locale", value);
    }
    public static void setEmailTrackingEnabled(Context context, String value){
        // An empty value leaves the earlier setting in place.
        if (!TextUtils.isEmpty(value)) {
            putString2(context, "email_tracking_enabled", value);
        }
    }
    public static void setPasswdChanged(Context context, String email_address){
        // Always stores true; only clearTrackingData and clearUserData remove the flag again.
        putBoolean2(context, email_address+"passwd_changed", true);
    }
    public static void setLeadManagementEnabled(Context context, String value, String email_address){
        putString2(context, email_address+"is_leadmanagement_enabled", value);
    }
    public static void setLeadManagementEnabledView(Context context, int value, String email_address){
        putInt2(context, email_address+"leadmanagement_enabled_view", value);
    }
    public static long getLastLocaTimestamp(Context context){
        return getLong2(context, "last_loca_timestamp", 0);
    }
    public static AttendanceHomeAddressData getAttendanceHomeData(Context context, String email_address) {
        String facedata = getString2(context, email_address+"attendance_home_data", "");
        if (!TextUtils.isEmpty(facedata)) {
            // If the stored text isn't valid JSON for this type, Gson throws instead of returning
            // null.
            return new Gson().fromJson(facedata, AttendanceHomeAddressData.class);
        }
        return null;
    }
    public static AttendanceOfficeAddressData getAttendanceOfficeData(Context context, String email_address) {
        String facedata = getString2(context, email_address+"attendance_office_data", "");
        if (!TextUtils.isEmpty(facedata)) {
            return new Gson().fromJson(facedata, AttendanceOfficeAddressData.class);
        }
        return null;
    }
    public static AttendanceOfficeAddressData getAttendanceOutForOfficeData(Context context, String email_address) {
        String facedata = getString2(context, email_address+"attendance_out_for_office_data", "");
        if (!TextUtils.isEmpty(facedata)) {
            return new Gson().fromJson(facedata, AttendanceOfficeAddressData.class);
        }
        return null;
    }
    public static ArrayList<String> getAnotherDomainList(Context context, String email_address) {
        // When nothing is stored, callers get a fresh empty list instead of null, unlike
        // getStringList.
        ArrayList<String> anotherDomainList = new ArrayList<>();
        String listFromString = getString2(context, email_address+"another_domain_list", "");
        if (!TextUtils.isEmpty(listFromString)) {
            // A TypeToken is needed because ArrayList<String>.class can't carry the String element
            // type that Gson uses to parse the list.
            return new Gson().fromJson(listFromString, new TypeToken<ArrayList<String>>() {}.getType());
        }
        return anotherDomainList;
    }
    public static FaceAttendanceModel getFaceAttendanceData(Context context, String email_address) {
        String facedata = getString2(context, email_address+"face_attendance_data", "");
        if (!TextUtils.isEmpty(facedata)) {
            return new Gson().fromJson(facedata, FaceAttendanceModel.class);
        }
        return null;
    }
    public static AiComposeFilterData getAiComposeFilterData(Context context, String email_address) {
        String data = getString2(context, email_address+"ai_compose_filter_data", "");
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, AiComposeFilterData.class);
        }
        return null;
    }
    public static MarkLeavePojo getMarkLeave(Context context, String email_address) {
        String data = getString2(context, email_address+"mark_leave", "");
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, MarkLeavePojo.class);
        }
        return null;
    }
    public static String getLocale(Context context) {
        return getString2(context, "locale", "");
    }
    public static String getEmailTrackingEnabled(Context context) {
        return getString2(context, "email_tracking_enabled", "");
    }
    public static String getOfflineAddress(Context context, String email_address) {
        // The default is the text of an empty JSON array, so a caller that parses the result gets
        // an empty array when nothing is stored.
        return getString2(context, email_address+"_offlineaddress", "[]");
    }
    public static String getOfflineData(Context context, String email_address) {
        return getString2(context, email_address+"_offlinedata", "[]");
    }
    public static String getOfflineDataTime(Context context, String email_address) {
        return getString2(context, email_address+"_offlinedtatime", "[]");
    }
    /** Whether the fingerprint lock is on (kept with the app's global settings). */
    public static boolean getFingerprintSetting(Context context) {
        // Reads the app-wide flag from K9, not from these preferences, so the context argument is
        // not used.
        return K9.isFingerprintLockEnabled();
    }

    public static String getLanguage(Context context){
        return getString2(context, "language", "");
    }
    public static TrackDetail getTrackDetail(Context context, String email_address) {
        String trackingdata = getString2(context, email_address+"_tracking", "");
        if (!TextUtils.isEmpty(trackingdata)) {
            return new Gson().fromJson(trackingdata, TrackDetail.class);
        }
        return null;
    }
    public static void setAttendanceReminderTime(Context context, long value) {
        putLong2(context, "attendance_reminder_time", value);
    }
    public static long getAttendanceReminderTime(Context context) {
        return getLong2(context, "attendance_reminder_time", 0);
    }
    public static void clearAttendanceReminderTime(Context context){
        // Removes only the global key and commits it synchronously.
        getEditor(context)
                .remove("attendance_reminder_time")
                .commit();
    }
    public static void setAttendanceStartDateTime(Context context, long value){
        putLong2(context, "attendance_start_date_time", value);
    }
    public static void setAttendanceStartTime(Context context, long value, String email_address){
        Log.d("SharedPrefUtils", "setAttendanceStartTime: "+email_address+" "+value);
        putLong2(context, email_address+"attendance_start_time", value);
    }
    public static void setAttendanceEndTime(Context context, long value, String email_address){
        Log.d("SharedPrefUtils", "setAttendanceEntTime: "+email_address+" "+value);
        putLong2(context, email_address+"attendance_end_time", value);
    }
    public static void setAttendanceStartAddress(Context context, String value){
        putString2(context, "attendance_start_address", value);
    }
    public static void setAttendanceEndAddress(Context context, String value){
        putString2(context, "attendance_end_address", value);
    }
    public static void setAttendanceEndAddressType(Context context, String email_address, String value){
        putString2(context, email_address+"attendance_end_address_type", value);
    }
    public static void setAttendanceStartAddressType(Context context, String email_address, String value){
        putString2(context, email_address+"attendance_start_address_type", value);
    }
    public static void clearAttendanceTimes(Context context){
        SharedPreferences.Editor editor = getEditor(context);
        for (String key : getPreferences(context).getAll().keySet()) {
            if (key.endsWith("attendance_start_time") || key.endsWith("attendance_end_time")) {
                editor.remove(key);
            }
        }
        // The key "attendance_start_date_time" ends in "date_time" and so is not matched by the
        // loop; it has to be removed by name. All removals are written in one commit.
        editor
                .remove("email_tracking_enabled")
                .remove("attendance_start_date_time")
                .remove("attendance_start_time")
                .remove("attendance_end_time")
                .commit();
    }
    public static void clearLeadManagementSettings(Context context, String email_address){
        getEditor(context)
                .remove(email_address+"is_leadmanagement_enabled")
                .remove(email_address+"leadmanagement_enabled_view")
                .commit();
    }
    public static void clearTrackingData(Context context, String email_address){
        // Removes the global tracking flag, the account's password flag and the offline data and
        // time, but keeps its "_tracking" and "_offlineaddress" entries, which clearOfflineData
        // does remove.
        getEditor(context)
                .remove("email_tracking_enabled")
                .remove(email_address+"passwd_changed")
                .remove(email_address+"_offlinedtatime")
                .remove(email_address+"_offlinedata")
                .commit();
    }
    public static void clearOfflineData(Context context, String email_address){
        // Keeps the account's "passwd_changed" flag, unlike clearTrackingData and clearUserData.
        getEditor(context)
                .remove(email_address+"_offlinedtatime")
                .remove(email_address+"_offlinedata")
                .remove(email_address+"_tracking")
                .remove(email_address+"_offlineaddress")
                .remove("email_tracking_enabled")
                .commit();
    }
    public static void clearUserData(Context context, String email_address){
        // Leaves the global "email_tracking_enabled" key in place, unlike the two clear methods
        // above.
        getEditor(context)
                .remove(email_address+"passwd_changed")
                .remove(email_address+"_offlinedtatime")
                .remove(email_address+"_offlinedata")
                .remove(email_address+"_tracking")
                .remove(email_address+"_offlineaddress")
                .commit();
    }
    public static void clearAllPreferences(Context context){
        // Clears every key, including "imeiNo", so the next getImeiNo call creates and stores a
        // new id. The write is applied in the background, and the cached instance stays valid.
        getEditor(context)
                .clear()
                .apply();
    }
    @SuppressLint("ApplySharedPref")
    private static void putString2(Context ctx, String key, String value) {
        // Logs each stored value at debug level, then commits, which blocks the calling thread
        // until the disk write finishes; the annotation silences the lint warning about commit.
        Log.d("Prefrence", "setString : "+value);
        getEditor(ctx).putString(key, value).commit();
    }
    private static void putInt2(Context ctx, String key, int value) {
        // apply updates the in-memory values at once and writes them to disk later.
        getEditor(ctx).putInt(key, value).apply();
    }
    @SuppressLint("ApplySharedPref")
    private static void putLong2(Context ctx, String key, long value) {
        getEditor(ctx).putLong(key, value).commit();
    }
    @SuppressLint("ApplySharedPref")
    private static void putBoolean2(Context ctx, String key, boolean value) {
        // Uses apply, so the flag can be read back at once even though the disk write happens
        // later.
        getEditor(ctx).putBoolean(key, value).apply();
    }
    private static String getString2(Context ctx, String key, String def) {
        SharedPreferences prefs = getPreferences(ctx);
        return prefs.getString(key, def);
    }
    private static int getInt2(Context context, String key, int defaultValue) {
        SharedPreferences settings = getPreferences(context);
        return settings.getInt(key, defaultValue);
    }
    private static long getLong2(Context context, String key, long defaultValue) {
        SharedPreferences settings = getPreferences(context);
        return settings.getLong(key, defaultValue);
    }
    private static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = getPreferences(context);
        return settings.getBoolean(key, defaultValue);
    }
    private static SharedPreferences.Editor getEditor(Context ctx) {
        // Each call returns a new Editor. Changes made on one editor are not seen until it commits
        // or applies, which is why the clear methods chain all their removals on a single editor.
        SharedPreferences sp = getPreferences(ctx);
        return sp.edit();
    }
    public static void setSnoozeShowcaseShown(Context ctx,boolean snoozeShowcaseShown) {
        LocalePrefs.putBoolean2(ctx,"snooze_showcase_shown", snoozeShowcaseShown);
    }
    public static boolean isSnoozeShowcaseShown(Context ctx) {
        return getBoolean2(ctx, "snooze_showcase_shown", false);
    }
    public static boolean isPasswdChanged(Context ctx,String email_address) {
        return getBoolean2(ctx, email_address+"passwd_changed", false);
    }
    public static String getLeadManagementEnabled(Context ctx,String email_address) {
        // Returns "0" when the value was never set; the view setting below returns -1 instead.
        return getString2(ctx, email_address+"is_leadmanagement_enabled", "0");
    }
    public static int getLeadManagementEnabledView(Context ctx,String email_address) {
        return getInt2(ctx, email_address+"leadmanagement_enabled_view", -1);
    }
    public static long getAttendanceStartTime(Context ctx, String email_address) {
        // The value is read twice, once for the log and once for the return, with the same key and
        // default.
        Log.d("SharedPrefUtils", "getAttendanceStartTime: "+email_address+" "+getLong2(ctx, email_address+"attendance_start_time", 0));
        return getLong2(ctx, email_address+"attendance_start_time", 0);
    }
    public static long getAttendanceEndTime(Context ctx, String email_address) {
        Log.d("SharedPrefUtils", "getAttendanceEntTime: "+email_address+" "+getLong2(ctx, email_address+"attendance_end_time", 0));
        return getLong2(ctx, email_address+"attendance_end_time", 0);
    }
    public static String getAttendanceStartAddress(Context ctx) {
        String value = getString2(ctx, "attendance_start_address", "");
        return value;
    }
    public static String getAttendanceEndAddress(Context ctx) {
        String value = getString2(ctx, "attendance_end_address", "");
        return value;
    }
    public static String getAttendanceEndAddressType(Context ctx, String email_address) {
        String value = getString2(ctx, email_address+"attendance_end_address_type", "");
        return value;
    }
    public static String getAttendanceStartAddressType(Context ctx, String email_address) {
        String value = getString2(ctx, email_address+"attendance_start_address_type", "");
        return value;
    }
    public static void setSenseUserList(Context ctx, String userlist, String email_address) {
        putString2(ctx, email_address+"sense_user_list", userlist);
    }
    public static String getSenseUserList(Context ctx, String email_address) {
        return getString2(ctx, email_address+"sense_user_list", "");
    }
    public static void setImeiNo(Context context, String value) {
        putString2(context, "imeiNo", value);
    }

    //returns the stored device id; generates and stores a random one if absent
    public static String getImeiNo(Context context) {
        // Passes null as the default; TextUtils.isEmpty treats null and "" the same, so in either
        // case a new id is generated.
        String imeiNo = getString2(context, "imeiNo", null);
        if (TextUtils.isEmpty(imeiNo)) {
            imeiNo = generateUuid(context);
            // Saved with a commit so that later calls return the same id until the preferences are
            // cleared.
            setImeiNo(context, imeiNo);
        }

        return imeiNo;
    }
    public static void setCalSyncDate(Context context, String value, String email_address) {
        putString2(context, email_address+"cal_sync_date", value);
    }

    public static String getCalSyncDate(Context context, String email_address) {
        return getString2(context, email_address+"cal_sync_date", "");
    }
    public static void setSyncDate(Context context, String email_address) {
        // Stores the current time in epoch milliseconds under the account's "_sync_date" key.
        Calendar calendar = Calendar.getInstance();

        //getting date as current date time millis
        long date = calendar.getTimeInMillis();

        //storing the sync date in shared preference
        putLong2(context, email_address+"_sync_date", date);
    }
    public static Long getSyncDate(Context context, String email_address) {
        // Returns a boxed Long, which is -1 when no sync date has been stored.
        return getLong2(context, email_address+"_sync_date", -1); //getting default as -1
    }
    public static void saveStringList(Context context, ArrayList<String> stringList, String key) {
        // The key is used exactly as given, without an account prefix, and the list is written
        // with apply.
        putStringList(context, key, stringList);
    }
    public static ArrayList<String> getStringList(Context context, String key) {
        // Returns null when nothing is stored, so callers must check for null;
        // getAnotherDomainList returns an empty list in that case.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> stringList = null;
        String listFromString = getString2(context, key, "");
        if (!TextUtils.isEmpty(listFromString)) {
            stringList = new Gson().fromJson(listFromString, type);
        }
        return stringList;
    }

    ///////Private functions/////////////
    private static void putStringList(Context context, String key, ArrayList<String> value) {
        String listToString = new Gson().toJson(value);
        getEditor(context).putString(key, listToString).apply();
    }
    private static synchronized String generateUuid(Context context) {
        // The context argument is not used; UUID.randomUUID gives a random version 4 id as a
        // 36-character string.
        String uuid = UUID.randomUUID().toString();

        return uuid;
    }


    public static long getAttendanceStartDateTime(Context context) {
        // Returns 0 when no start date-time has been stored.
        return getLong2(context, "attendance_start_date_time", 0);
    }

    /** The email of the account whose location is tracked, "" for none. */
    public static String getTrackingEmailId(Context context) {
        return getString2(context, "tracking_email_id", "");
    }

    public static void setTrackingEmailId(Context context, String email) {
        // Stored with a commit; getTrackingEmailId returns "" once it has been removed.
        putString2(context, "tracking_email_id", email);
    }
}
