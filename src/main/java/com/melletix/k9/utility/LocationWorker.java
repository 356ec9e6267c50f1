package com.melletix.k9.utility;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import crypto.KeyGenerator2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One background location post: the device's last location goes to the server of each account
 * whose tracking configuration has capture_location "enable", as an "sl" call like the one of
 * ActivitySendMyLocation (flg "1": taken in the background).
 */
public class LocationWorker extends Worker {

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!LocationWorkScheduler.isTracking(context)) {
            return Result.success();
        }
        Location location;
        try {
            location = Tasks.await(LocationServices.getFusedLocationProviderClient(context).getLastLocation());
        } catch (Exception e) {
            FileLogger.getInstance().logDebug("LocationWorker", "no location: " + e);
            return Result.retry();
        }
        if (location == null) {
            return Result.retry();
        }
        boolean failed = false;
        for (Account2 account : Preferences.getPreferences(context).getAccounts()) {
            TrackDetail detail = LocalePrefs.getTrackDetail(context, account.getEmail());
            if (detail == null || !"enable".equalsIgnoreCase(detail.getCaptureLocation()) || TextUtils.isEmpty(detail.getUserId())) {
                continue;
            }
            try {
                send(account, detail.getUserId(), location);
            } catch (Exception e) {
                FileLogger.getInstance().logDebug("LocationWorker", "send failed: " + e);
                failed = true;
            }
        }
        return failed ? Result.retry() : Result.success();
    }

    private static void send(Account2 account, String userId, Location location) throws Exception {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONArray locArr = new JSONArray().put(location.getLatitude() + "," + location.getLongitude());
        JSONArray timeArr = new JSONArray().put(gmt.format(new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())));
        JSONObject body = new JSONObject();
        body.put("sFlag", "sl");
        body.put("uid", userId);
        body.put("flg", "1");
        body.put("loc", locArr);
        body.put("ct", timeArr);
        body.put("source", "mo");
        body.put("address", new JSONArray().put(""));
        body.put("key", KeyGenerator2.generateKey("sl" + userId + locArr + timeArr + "1mo"));
        Request request = new Request.Builder().url(account.getServerUrl() + ApiEndpoints.TRACKING_API)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || !new JSONObject(response.body().string()).optBoolean("status")) {
                throw new Exception("server refused the location: " + response.code());
            }
        }
    }
}
