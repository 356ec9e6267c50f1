/*
 * Moves records that EventStore holds with sync status "a" into the Android calendar provider,
 * then marks them "s". addEvents and addSharedEvents each read the pending list and call
 * insertEvent or insertSharedEvent for each record. They then write the new device row id and
 * status back through EventStore.updateEvent. Each insert writes one event row through a
 * sync-adapter URI, then a two-minute alert reminder, then attendee rows, and finally calls
 * markDirty on the new row. The store write must come after the insert returns, because it saves
 * the id the provider assigned.
 */
package app.calendar.sync;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.dravitia.UnavailableStorageException;
import com.dravitia.model.EventRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.calendarsync.db.EventStore;
import calendarsync.CalendarSyncer;
import calendarsync.FileLogger;
import calendarutils.AttendeeUtils;
import utils.ExceptionUtils;

public class EventAdder {

    /**
     * Each inserted record gets the provider row id as its event id and status "s". One summary of
     * per-record outcomes goes to cal_syncer after the loop. A NullPointerException while inserting
     * one record, as from a missing or unparsable date, is reported as that record's failure and
     * leaves it at "a". Any other exception ends the batch and reports that instead, so records
     * after the failing one are left as they were.
     */
    public static void addEvents(Context context, Application application, String accountType, CalendarSyncer cal_syncer) {
        try {
            // Only records with status "a" are read. A null list skips both the loop and the
            // summary, while an empty list still sends a summary with nothing after "Events Added
            // ".
            ArrayList<EventRecord> pendingEvents = EventStore.getEventsBySyncStatus("a");

            // Holds one entry per record, appended with no separator. Two successes for ids 12 and
            // 13 read "AddEvent : Sucess 12AddEvent : Sucess 13".
            StringBuilder stringBuilder = new StringBuilder();
            if (pendingEvents != null) {
                for (EventRecord aEvent : pendingEvents) {
                    try {
                    Log.d("AddEvent : ", " :" + "  email -  " + aEvent.getEmail() + "\n Calendar Name : " + aEvent.getCalendarName() + "\n Server Calendar  : "
                            + aEvent.getServerCalendarName() + "\n Title : " + aEvent.getServerEventTitle());

                    // Arguments follow insertEvent's parameter order. The server location fills
                    // eventLocation, dtendTime and location, getLocalCalendarId fills
                    // deviceCalendarId, and the record's current event id goes in as api_eid.
                    String deviceEventId = insertEvent(context, aEvent.getEmail(), aEvent.getAccountType(), aEvent.getCalendarName(), aEvent.getServerEventTitle(), aEvent.getServerEventDescription(), aEvent.getServerEventLocation(), aEvent.getServerEventLocation(), 0, aEvent.getServerEventDtstart(),
                            aEvent.getServerEventDtend(), false, false, aEvent.getCalendarId(), null, null, aEvent.getServerEventRrule(), aEvent.getServerEventRdate(), aEvent.getServerEventLocation(), aEvent.getServerEventAttendeeEmail(), null, null, aEvent.getEventTimezone(), aEvent.getEventOrganizer(),
                            null, null, null, aEvent.getLocalCalendarId(), aEvent.getEventId(), application);

                    // The record now carries the device row id, which EventUpdater and
                    // EventDeleter later match against the provider's _ID. It has to be set before
                    // the store write so that the id is saved.
                    aEvent.setEventId(deviceEventId);
                    aEvent.setSyncedStatus("s");

                    // A -1 from the store marks this entry as failed, but the provider row was
                    // already inserted by then and stays in place.
                    long update = EventStore.updateEvent(aEvent, application, "update_sync", accountType);
                    if (update != -1) {
                        Log.e("Tag", "Added successfully " + update);
                        stringBuilder.append("AddEvent : Sucess " + aEvent.getEventId());
                    } else {
                        Log.e("Tag", "Added failed " + update);
                        stringBuilder.append("AddEvent : Fail " + aEvent.getEventId() + " " + aEvent.getCalendarName());
                    }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        stringBuilder.append("AddEvent : Fail " + aEvent.getEventId() + " " + aEvent.getCalendarName());
                    }

                }

                String summary = "Events Added " + stringBuilder;
                Date date = new Date();
                // A frame at index 2 of the current thread's stack supplies the line number that
                // is passed to cal_syncer with the summary.
                StackTraceElement [] stack = Thread.currentThread().getStackTrace();
                int line_number = stack[2].getLineNumber();
                cal_syncer.logErrorToFirebase(date, summary, line_number);
            }

        } catch (Exception e) {
            // Reached by store failures and by any exception other than NullPointerException
            // raised while inserting a record. The summary then holds the full stack trace, and
            // the per-record entries collected so far are not sent.
            e.printStackTrace();
            FileLogger.getInstance().debug("TAG", "Exception - > AddEvent - >>>>>>> " + e.getMessage());
            String summary = "Exception - > AddEvent - >>>>>>> " + ExceptionUtils.stackTraceToString(e);
            Date date = new Date();
            StackTraceElement [] stack = Thread.currentThread().getStackTrace();
            int line_number = stack[2].getLineNumber();
            cal_syncer.logErrorToFirebase(date, summary, line_number);

        }

    }

    /**
     * Selects the same "a" records as addEvents but inserts through insertSharedEvent, which also
     * takes the sharing email and user id. No summary is sent. A NullPointerException while
     * inserting one record is logged and skips that record, which keeps status "a". Only
     * UnavailableStorageException is otherwise caught here, so any other exception reaches the
     * caller.
     */
    public static void addSharedEvents(Context context, Application application, String accountType) {
        try {

            ArrayList<EventRecord> pendingEvents = EventStore.getEventsBySyncStatus("a");

            if (pendingEvents != null) {
                for (EventRecord aEvent : pendingEvents) {
                    try {
                    Log.d("AddEvent : ", " :" + "Shared  email -  " + aEvent.getEmail() + "\n Shared  Calendar Name : " + aEvent.getCalendarName()
                            + "\nShared  Server Calendar  : " + aEvent.getServerCalendarName() + "\nShared Title : " + aEvent.getServerEventTitle());

                    String deviceEventId = insertSharedEvent(context, aEvent.getEmail(), aEvent.getAccountType(), aEvent.getCalendarName(), aEvent.getServerEventTitle(), aEvent.getServerEventDescription(), aEvent.getServerEventLocation(), aEvent.getServerEventLocation(), 0, aEvent.getServerEventDtstart(),
                            aEvent.getServerEventDtend(), false, false, aEvent.getCalendarId(), null, null, aEvent.getServerEventRrule(), aEvent.getServerEventRdate(), aEvent.getServerEventLocation(), aEvent.getServerEventAttendeeEmail(), null, null, aEvent.getEventTimezone(), aEvent.getEventOrganizer(),
                            null, null, null, aEvent.getLocalCalendarId(), aEvent.getEventId(), aEvent.getSharedFromEmailId(), aEvent.getSharedFromUserId(), application);

                    aEvent.setEventId(deviceEventId);
                    aEvent.setSyncedStatus("s");
                    // Unlike addEvents, a store failure here is only logged to Logcat, and nothing
                    // goes into a summary.
                    long update = EventStore.updateEvent(aEvent, application, "update_sync", accountType);
                    if (update != -1) {
                        Log.e("Tag", "Added successfully " + update);
                    } else {
                        Log.e("Tag", "Added failed " + update);
                    }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        FileLogger.getInstance().debug("TAG", "Exception - > addSharedEvent NullPointerException ->>>> " + e.getMessage());
                    }

                }
            }
        } catch (UnavailableStorageException e) {
            e.printStackTrace();
            FileLogger.getInstance().debug("TAG", "Exception - > addSharedEvent ->>>> " + e.getMessage());
        }

    }


    /**
     * Inserts one Attendees row per entry from AttendeeUtils.parseAttendees, setting only event_id
     * and attendeeEmail. A null or empty string, or a parse with no entries, adds nothing. The
     * string is parsed twice: once for the size check and once for the loop.
     */
    private static void addAttendees(Context context, long eventid, String attendees) {

        if (!TextUtils.isEmpty(attendees)) {
            if (AttendeeUtils.parseAttendees(attendees).size() > 0) {
                for (String attendee : AttendeeUtils.parseAttendees(attendees)) {
                    ContentValues values = new ContentValues();
                    values.put("event_id", eventid);
                    values.put("attendeeEmail", attendee);
                    context.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, values);
                }


            }
        }
    }


    /**
     * Inserts one event row and returns its local row id as a decimal string. The columns come
     * from title, description, dtstart, dtend, rrule, location, attendees, timeZone,
     * deviceCalendarId and api_eid.
     */
    public static String insertEvent(Context mContext, String accountName, String accountType, String calendarName, String title, String description, String eventLocation, String dtendTime, int minutesToSubtract,
                                     String dtstart, String dtend, boolean allDay, boolean emailInvites, String calendarId, String recurrenceBegin, String frequency, String rrule, String rdate, String location, String attendees, String data15, String data16, String timeZone, String organizer, String data10, String data9, String data158, String deviceCalendarId, String api_eid, Application application) {

        ContentValues event = new ContentValues();
        long localEventID;
        // The pattern has no zone, so the text is read in the device default time zone.
        // parse(String) does not require the whole string to be used, so trailing text after the
        // seconds, such as a Z suffix, is ignored.
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
        Date startDate = null;
        Date endDate = null;

        // A parse failure or null input is only logged here and not rethrown; setTime below then
        // throws NullPointerException, which the callers take as this record's failure.
        try {
            startDate = formatter.parse(dtstart);
            endDate = formatter.parse(dtend);

        } catch (ParseException e) {
            FileLogger.getInstance().debug("TAG", "Exception - > insertEventToDevice ParseException  --> " + e.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            FileLogger.getInstance().debug("TAG", "Exception - > insertEventToDevice NullPointerException - >>> " + e.getMessage());

        }

        // Going through Calendar gives the same epoch milliseconds as Date.getTime(). Because
        // setTime runs before any insert, a bad date leaves the provider untouched.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        event.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
        // HAS_ALARM is set to 1 because a reminder row is inserted right after the event.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, deviceCalendarId);
        // DIRTY and _sync_id are sync-adapter columns; the provider takes them because the insert
        // URI carries CALLER_IS_SYNCADAPTER with the account name and type.
        event.put(CalendarContract.Events.DIRTY, 0);
        // ORGANIZER is the account name, not the organizer argument.
        event.put(CalendarContract.Events.ORGANIZER, accountName);
        event.put("mutators", mContext.getPackageName());
        event.put("_sync_id", api_eid);
        event.put("eventTimezone", timeZone);
        event.put(CalendarContract.Events.RRULE, rrule);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        // The flag is the string "1" whenever attendees is non-empty, even if parsing later yields
        // no attendee rows.
        if (!TextUtils.isEmpty(attendees)) {
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "1");
        } else {
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "0");
        }
        event.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
        // LAST_DATE gets the same end millis as DTEND, whether or not rrule is set.
        event.put(CalendarContract.Events.LAST_DATE, endCalendar.getTimeInMillis());

        Log.d("Robin", "insertEventToDevice: " + event.toString());

        Uri eventsUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri eventUri;

        eventUri = mContext.getContentResolver().insert(eventsUri, event);
        // The new row id is the last path segment of the returned Uri; for example, .../events/42
        // gives 42. A null Uri would throw NullPointerException here, which addEvents reports as
        // this record's failure.
        localEventID = Long.parseLong(eventUri.getLastPathSegment());
        System.out.println("LOCAL EVENT ID IS >" + localEventID);

        // The reminder raises an alert 2 minutes before the start. The reminder and attendee
        // inserts use the plain content URIs without sync-adapter parameters.
        ContentValues reminderCV = new ContentValues();
        reminderCV.put(CalendarContract.Reminders.EVENT_ID, localEventID);
        reminderCV.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        reminderCV.put(CalendarContract.Reminders.MINUTES, 2);
        Uri r = mContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderCV);
        addAttendees(mContext, localEventID, attendees);

        Log.e("Reminder", "addreminder" + r);


        // markDirty's result is only printed and does not change the returned id.
        if (localEventID != -1) {
            if (markDirty(mContext, "" + localEventID, deviceCalendarId, accountName, accountType) > 0)
                System.out.println("TAG:DIRTY FLAG UPDATED SUCCESSFULLY");
            else
                System.out.println("TAG:DIRTY FLAG UPDATED FAILED");

        }
        return localEventID + "";
    }


    /**
     * Same steps as insertEvent; sharedFromEmailId and sharedFromUserId are taken but not used.
     */
    public static String insertSharedEvent(Context mContext, String accountName, String accountType, String calendarName, String title, String description, String eventLocation, String dtendTime, int minutesToSubtract,
                                           String dtstart, String dtend, boolean allDay, boolean emailInvites, String calendarId, String recurrenceBegin, String frequency, String rrule, String rdate, String location, String attendees, String data15, String data16, String timeZone, String organizer, String data10, String data9, String data158, String deviceCalendarId, String api_eid, String sharedFromEmailId, String sharedFromUserId, Application application) {

        ContentValues event = new ContentValues();
        long localEventID;

        DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
        Date startDate = null;
        Date endDate = null;

        // Unlike insertEvent, a parse failure here is only printed and not sent to FileLogger. The
        // null Date still makes setTime below throw, which addSharedEvents logs before skipping
        // the record.
        try {
            startDate = formatter.parse(dtstart);
            endDate = formatter.parse(dtend);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);


        event.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
        event.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, deviceCalendarId);
        event.put(CalendarContract.Events.DIRTY, 0);
        event.put(CalendarContract.Events.ORGANIZER, accountName);
        event.put("mutators", mContext.getPackageName());
        event.put("_sync_id", api_eid);
        event.put("eventTimezone", timeZone);
        event.put(CalendarContract.Events.RRULE, rrule);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        if (!TextUtils.isEmpty(attendees)) {
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "1");
        } else {
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "0");
        }

        event.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
        event.put(CalendarContract.Events.LAST_DATE, endCalendar.getTimeInMillis());

        Log.d("Robin", "insertEventToDevice: " + event.toString());

        Uri eventsUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri eventUri;

        // This is the same sync-adapter URI as in insertEvent, so a shared event is stored under
        // accountName and accountType exactly like one of the account's own events.
        eventUri = mContext.getContentResolver().insert(eventsUri, event);
        localEventID = Long.parseLong(eventUri.getLastPathSegment());
        System.out.println("LOCAL EVENT ID IS >" + localEventID);

        ContentValues reminderCV = new ContentValues();
        reminderCV.put(CalendarContract.Reminders.EVENT_ID, localEventID);
        reminderCV.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        reminderCV.put(CalendarContract.Reminders.MINUTES, 2);
        Uri r = mContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderCV);

        addAttendees(mContext, localEventID, attendees);

        Log.e("Reminder", "addreminder" + r);

        if (localEventID != -1) {
            if (markDirty(mContext, "" + localEventID, deviceCalendarId, accountName, accountType) > 0)
                System.out.println("TAG:DIRTY FLAG UPDATED SUCCESSFULLY");
            else
                System.out.println("TAG:DIRTY FLAG UPDATED FAILED");

        }
        return localEventID + "";
    }

    /**
     * Sets DIRTY to 0 and writes id into _SYNC_ID on the row whose _ID is id and whose CALENDAR_ID
     * is calId. After either insert path calls it, the row's _sync_id therefore holds its own
     * local row id rather than api_eid. It returns the matched count when positive and -1 when
     * nothing matched, never 0, so a calId different from the row's calendar gives -1.
     */
    public static int markDirty(Context context, String id, String calId, String accountName, String accountType) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.DIRTY, 0);
        cv.put(CalendarContract.Events._SYNC_ID, id);
        Uri updateUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        int updated = resolver.update(updateUri, cv, CalendarContract.Events._ID + "=? and " + CalendarContract.Events.CALENDAR_ID + "=?", new String[]{id, calId});
        if (updated > 0) {
            System.out.println("update successfully dirty flag");
            return updated;
        } else {
            System.out.println("update failed dirty flag");
            return -1;
        }
    }

}
