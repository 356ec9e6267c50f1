package com.melletix.k9.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /** Deletes the files older than the given days in the named folder under Downloads. */
    public static void deleteOlderLogs(String folderName, int days) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    /** A line to log or show for a failed request: the server's body where it sent one. */
    public static String getVolleyErrorMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "Request timed out";
        }
        if (error instanceof NoConnectionError) {
            return "No connection";
        }
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            return response.statusCode + " " + new String(response.data, StandardCharsets.UTF_8);
        }
        return String.valueOf(error.getMessage());
    }

    public static String joinWithComma(List<String> values) {
        return TextUtils.join(",", values);
    }

    /** The trimmed, non-empty parts of a comma-separated list. */
    public static ArrayList<String> splitCommaList(String csv) {
        ArrayList<String> values = new ArrayList<>();
        for (String value : csv.split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** True when the device has a fingerprint sensor. */
    public static boolean isFingerprintAvailable(Context context) {
        return androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context).isHardwareDetected();
    }
}
