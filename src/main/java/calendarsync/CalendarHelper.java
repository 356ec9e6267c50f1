/*
 * Static helpers around the Android calendar provider: they insert an event with its attendees,
 * list the device calendars, list and label time zones, parse event time strings and build a path
 * for an .ics file. getDefaultTimeZoneIndex and getAllTimeZones both walk TimeZone.getAvailableIDs
 * in the same order, so an index from the first selects the matching entry in a list built by the
 * second.
 */
package calendarsync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.dravitia.model.MyCalender;
import com.dravitia.model.MyTimeZone;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarHelper {
    /**
     * Returns the new event's id, taken from the last segment of the inserted row's URI, or -1
     * when the event insert fails. A null attendee list throws before the insert and also yields
     * -1. If an attendee insert throws, the event id is still returned and the remaining attendees
     * are skipped.
     */
    public static long addEvent(Context context, String eventTitle, String description, String eventLocation, long begin, long end, String tzId, int calendarId, ArrayList<String> attendees) {
        Long eventId = null;
        try {
            ContentValues event = new ContentValues();
            event.put("calendar_id", calendarId);
            event.put("title", eventTitle);
            event.put("dtstart", begin);
            event.put("dtend", end);
            event.put("eventTimezone", tzId);
            event.put("eventLocation", eventLocation);
            event.put("description", description);

            if (attendees.size() > 0)
                event.put("hasAttendeeData", 1);
            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            eventId = Long.parseLong(uri.getLastPathSegment());

            if (eventId != null && attendees.size() > 0) {
                for (String mail : attendees) {
                    String name = mail.split("@")[0];
                    // Use eventId to add attendees
                    ContentValues attendee = new ContentValues();
                    attendee.put(CalendarContract.Attendees.EVENT_ID, eventId);
                    attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, mail);
                    attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, name);
                    attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                            CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
                    attendee.put(CalendarContract.Attendees.ATTENDEE_TYPE,
                            CalendarContract.Attendees.TYPE_REQUIRED);
                    attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS,
                            CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri attendeesUri = contentResolver.insert(CalendarContract.Attendees.CONTENT_URI, attendee);
                    long attendeeId = Long.parseLong(attendeesUri.getLastPathSegment());
                    Log.d("addEventToCalendar", "attendee id=" + attendeeId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventId != null ? eventId : -1;
    }

    /**
     * Returns the position of the device's default zone in the list from getAllTimeZones, or 0
     * when no entry matches.
     */
    public static int getDefaultTimeZoneIndex() {
        ArrayList<MyTimeZone> timezones = getAllTimeZones();
        int selectedIndex = 0;
        String defTimeZoneId = TimeZone.getDefault().getID();
        for (int i = 0; i < timezones.size(); i++) {
            MyTimeZone timeZone = timezones.get(i);
            String timeZoneId = timeZone.getTimeZone().getID();
            if (timeZoneId.equals(defTimeZoneId)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Uses the raw offset, so daylight saving is ignored. For +5:30 (19800000 ms) hours is 5 and
     * minutes 330 - 300 = 30, giving "(GMT+5:30) Asia/Kolkata". For -3:30, toHours truncates to -3
     * and the minutes come out as -210 - (-180) = -30, made 30 by abs, giving "(GMT-3:30) ...". A
     * zero offset takes the second branch and prints "(GMT0:00)".
     */
    public static String formatTimeZone(TimeZone tz) {
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
        minutes = Math.abs(minutes);
        String result = "";
        if (hours > 0) {
            result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
            result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }

        return result;

    }

    /**
     * Index 0 always holds the "Select Calendar" entry with id 0, and the provider's calendars
     * follow in cursor order. If the query returns no rows, or the cursor is null (the exception
     * is caught), only that entry is returned.
     */
    public static ArrayList<MyCalender> getCalendars(Context context) {
        ArrayList<MyCalender> calendars = new ArrayList<>();
        calendars.add(new MyCalender("Select Calendar", 0));
        Cursor cursor = null;
        String[] projection = new String[]{"_id", "calendar_displayName"};
        Uri calendarsUri = Uri.parse("content://com.android.calendar/calendars");
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(calendarsUri, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                String calName;
                int calID;
                int nameCol = cursor.getColumnIndex(projection[1]);
                int idCol = cursor.getColumnIndex(projection[0]);
                do {
                    calName = cursor.getString(nameCol);
                    calID = cursor.getInt(idCol);
                    calendars.add(new MyCalender(calName, calID));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendars;

    }

    /**
     * Places the file in an "XgenCal" folder under the public Downloads directory and creates the
     * folder if it is missing. For example, "meeting" becomes ".../XgenCal/meeting.ics".
     */
    public static String getIcsFilePath(String filename) {
        String folderPath = "";

        folderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString();

        File f = new File(folderPath + "/XgenCal");
        if (!f.exists()) {
            f.mkdirs();
        }
        String fileName = filename + ".ics";
        return f.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Returns epoch milliseconds, or -1 for empty input or when date parsing fails. The 't' and
     * 'z' checks ignore case.
     */
    public static long parseEventTime(String time) {
        long dateTime = -1;
        if (TextUtils.isEmpty(time)) {
            return dateTime;
        }
        //20161012T094500Z
        if (!TextUtils.isEmpty(time) && time.toLowerCase().contains("t") && time.toLowerCase().endsWith("z")) {
            // The trailing Z means UTC, so the parser's zone is set to UTC. The form without Z
            // below is read in the device's default zone.
            DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = df.parse(time);
                dateTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //20161012T094500
        else if (!TextUtils.isEmpty(time) && time.toLowerCase().contains("t")) {
            DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            try {
                Date date = df.parse(time);
                dateTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //1476252900000
        else {
            // Any other text must be a plain millisecond count. A non-numeric string throws
            // NumberFormatException out of this method.
            dateTime = Long.parseLong(time);
        }
        return dateTime;
    }

    /**
     * Wraps every available zone ID, in the order the JDK reports them.
     */
    public static ArrayList<MyTimeZone> getAllTimeZones() {
        ArrayList<MyTimeZone> allTimeZones = new ArrayList<>();
        String timezones[] = TimeZone.getAvailableIDs();
        for (String tz : timezones) {
            TimeZone timezone = TimeZone.getTimeZone(tz);
            allTimeZones.add(new MyTimeZone(timezone));
        }
        return allTimeZones;
    }


}
