package com.melletix.k9.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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

    /** True while the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A random token of 16 letters and digits (a request's authToken). */
    public static String randomString() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }

    /** The date, written in the pattern in the zone fromTz, rewritten in the same pattern in toTz. */
    public static String reformatDate(String date, String pattern, String fromTz, String toTz) {
        try {
            SimpleDateFormat from = new SimpleDateFormat(pattern, Locale.getDefault());
            from.setTimeZone(TimeZone.getTimeZone(fromTz));
            SimpleDateFormat to = new SimpleDateFormat(pattern, Locale.getDefault());
            to.setTimeZone(TimeZone.getTimeZone(toTz));
            return to.format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** Reads a date written in the pattern in GMT. */
    public static Date parseGmtDate(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(date);
    }

    /** Shakes the view sideways, to point at a field that needs input. */
    public static void shakeView(Activity activity, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** A server time of day ("HH:mm" or "HH:mm:ss") as "hh:mm a"; other text as it is. */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            String pattern = time.trim().length() > 5 ? "HH:mm:ss" : "HH:mm";
            java.util.Date date = new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(time.trim());
            return new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.US).format(date);
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** True when the account's user marks attendance, so the location permission is asked for. */
    public static boolean isAttendanceEnabled(Activity activity, com.melletix.k9.Account2 account) {
        return account != null && account.isMarkAttendance();
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" read as GMT. */
    public static java.util.Date parseGmtDateTime(String dateTime) throws java.text.ParseException {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.parse(dateTime);
    }

    /** The "yyyy-MM-dd" day of a "yyyy-MM-dd HH:mm:ss" value; the value itself when it does not parse. */
    public static String formatDateOnly(String dateTime) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            return format.format(format.parse(dateTime));
        } catch (Exception e) {
            return dateTime;
        }
    }

    public static boolean isNotificationAllowed(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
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

    /** True on a large screen (600dp and wider). */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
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

    /** Opens the system's text-to-speech settings, where the engine is chosen. */
    public static void openTtsSettings(Activity activity) {
        activity.startActivity(new android.content.Intent("com.android.settings.TTS_SETTINGS")
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Straight-line distance in whole metres, as text; "0" when either destination coordinate is
     * empty.
     */
    public static String getDistance(double latitude, double longitude, String destinationLatitude, String destinationLongitude) {
        if (android.text.TextUtils.isEmpty(destinationLatitude) || android.text.TextUtils.isEmpty(destinationLongitude)) {
            return "0";
        }
        float[] result = new float[1];
        android.location.Location.distanceBetween(latitude, longitude,
                Double.parseDouble(destinationLatitude), Double.parseDouble(destinationLongitude), result);
        return ((int) result[0]) + "";
    }

    /** Opens the app's page in the system settings, outside the app. */
    public static void openExternal(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The time of an iCalendar date as biweekly writes it raw (20270105T100000Z, 20270105T100000 or 20270105), in ms. */
    public static long parseTimestamp(String raw) {
        try {
            java.text.SimpleDateFormat format;
            if (raw.length() == 8) {
                format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            } else {
                format = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.US);
                if (raw.endsWith("Z")) {
                    format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                    raw = raw.substring(0, raw.length() - 1);
                }
            }
            return format.parse(raw).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** True when the package is installed on the device. */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares what the activity was opened on (its intent's data, a file) with an app the user picks. */
    public static void share(Activity activity) {
        android.net.Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        String type = activity.getIntent().getType();
        intent.setType(type == null ? "message/rfc822" : type);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(android.content.Intent.createChooser(intent, null));
    }
}
