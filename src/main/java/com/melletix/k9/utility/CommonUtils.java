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

    // issue 5: location sharing, Sense, web login

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Converts a date text from one pattern and time zone to the same pattern in another zone. */
    public static String reformatDate(String date, String pattern, String fromZone, String toZone) throws java.text.ParseException {
        java.text.SimpleDateFormat in = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        in.setTimeZone(java.util.TimeZone.getTimeZone(fromZone));
        java.text.SimpleDateFormat out = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        out.setTimeZone(java.util.TimeZone.getTimeZone(toZone));
        return out.format(in.parse(date));
    }

    /** Parses a server time "yyyy-MM-dd HH:mm:ss" given in GMT. */
    public static java.util.Date parseGmtDateTime(String date) throws java.text.ParseException {
        if (date == null) {
            throw new java.text.ParseException("no date", 0);
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.parse(date);
    }

    /** A new CSV file path, named after the prefix and the time, in the app's shared "reports" folder. */
    public static String createCsvFilePath(String prefix) {
        File dir = new File(com.melletix.k9.K9.getInstance().getFilesDir(), "reports");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".csv").getPath();
    }

    /** The drawable as a bitmap with the text drawn in its middle (numbered map markers). */
    public static android.graphics.Bitmap createTextIcon(Context context, int drawableId, String text) {
        android.graphics.drawable.Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        int width = Math.max(drawable.getIntrinsicWidth(), 48);
        int height = Math.max(drawable.getIntrinsicHeight(), 48);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.WHITE);
        paint.setTextSize(height / 2f);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
