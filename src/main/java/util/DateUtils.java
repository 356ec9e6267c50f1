package util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.appcompat.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date texts, messages, phone, SMS and mail intents and calendar follow-ups of the leads screens. */
public class DateUtils {
    /** The date-time form of the leads server ("order_date"). */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Adds a one-hour event at the date ("d/M/yyyy H:m" or "d/M/yyyy") to the first device calendar. */
    public static void addCalendarEvent(Activity activity, String title, String date, String status) {
        Date start = parse(date, "d/M/yyyy H:m");
        if (start == null) {
            start = parse(date, "d/M/yyyy");
        }
        if (start == null) {
            return;
        }
        try (Cursor calendars = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (calendars == null || !calendars.moveToFirst()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendars.getLong(0));
            values.put(CalendarContract.Events.TITLE, status == null || status.isEmpty() ? title : status + " - " + title);
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, start.getTime() + 60 * 60 * 1000L);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void callNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
    }

    public static void sendEmail(Context context, String email) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
    }

    public static void sendSms(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.trim())));
    }

    /** The day of a server date-time, "dd-MM-yyyy"; the text itself when it does not parse. */
    public static String formatDate(String dateTime) {
        Date date = parse(dateTime, SERVER_FORMAT);
        return date == null ? dateTime : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    /** The time of a server date-time, "hh:mm a"; "" when it does not parse. */
    public static String formatTime(String dateTime) {
        Date date = parse(dateTime, SERVER_FORMAT);
        return date == null ? "" : new SimpleDateFormat("hh:mm a", Locale.US).format(date);
    }

    /** Whole days from the saved time (epoch millis) to now: above 0 once a day has turned. */
    public static int compareDate(String savedMillis, Calendar now) {
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(Long.parseLong(savedMillis));
        saved.set(Calendar.HOUR_OF_DAY, 0);
        saved.set(Calendar.MINUTE, 0);
        saved.set(Calendar.SECOND, 0);
        saved.set(Calendar.MILLISECOND, 0);
        long days = (now.getTimeInMillis() - saved.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        return (int) days;
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
