/*
 * Applies server-side changes from EventStore records with sync status "u" to existing calendar
 * provider rows. updateEvents reads the pending list and calls updateEvent for each record.
 * updateEvent rewrites the row's columns and replaces its attendees, and for a single matched row
 * it calls AttendeeUtils.updateDirtyFlag. Records updated that way are set to "s" and saved back
 * to the store, and one summary of outcomes goes to cal_syncer. The record's event id must already
 * be the device row id stored by the add path, since it is matched against _ID.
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
import calendarutils.AttendeeUtils;
import utils.ExceptionUtils;

public class EventUpdater {

    /**
     * Same as the adder's version except that the event id is a String. It adds one Attendees row
     * per parsed address and nothing for a null or empty string.
     */
    private static void addAttendees(Context context, String eventid, String attendees) {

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
     * Deletes every attendee row for the event id, whatever added it, so the following
     * addAttendees leaves only the server's list.
     */
    private static void deleteAttendees(Context context, String event_id) {
        context.getContentResolver().delete(CalendarContract.Attendees.CONTENT_URI, CalendarContract.Attendees.EVENT_ID + "  =?", new String[]{event_id});
    }

    /**
     * Matches the row by both _ID = event id and CALENDAR_ID = device calendar id. Attendees are
     * replaced before the row count is checked, so they change even when the update matched
     * nothing. It returns 1 only for exactly one updated row; any other count, 0 included, returns
     * -1.
     */
    private static int updateEvent(Context context, EventRecord aEvent) {
        int updatedEvent = -1;
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();

        // This uses the same zone-less pattern as the inserts, read in the device default time
        // zone. A missing or unparsable date is printed and returns -1, which updateEvents reports
        // as this record's failure.
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
        Date startDate = null;
        Date endDate = null;

        try {
            startDate = formatter.parse(aEvent.getServerEventDtstart());
            endDate = formatter.parse(aEvent.getServerEventDtend());

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return updatedEvent;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(endDate);


        // CALENDAR_ID is written with the same local calendar id used in the where clause, so the
        // row stays in its calendar.
        event.put(CalendarContract.Events.CALENDAR_ID, aEvent.getLocalCalendarId());

        event.put(CalendarContract.Events.TITLE, aEvent.getServerEventTitle());
        event.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, calendar1.getTimeInMillis());
        event.put(CalendarContract.Events.DESCRIPTION, aEvent.getServerEventDescription());
        event.put(CalendarContract.Events.ORGANIZER, aEvent.getEventOrganizer());
        event.put(CalendarContract.Events.RDATE, aEvent.getServerEventRdate());
        event.put(CalendarContract.Events.RRULE, aEvent.getServerEventRrule());
        // DURATION is written together with DTEND and takes whatever getDuration returns, null
        // included.
        event.put(CalendarContract.Events.DURATION, aEvent.getDuration());
        event.put(CalendarContract.Events.EVENT_LOCATION, aEvent.getServerEventLocation());
        Log.e("Tag", "event and calID" + aEvent.getEventId() + "," + aEvent.getLocalCalendarId());

        Uri updateUri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, aEvent.getEmail())
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, aEvent.getAccountType())
                .build();


        // With event id 42 and local calendar id 7, this updates only the row where _ID=42 and
        // CALENDAR_ID=7. A row that now sits in another calendar gives rows 0.
        int rows = resolver.update(updateUri, event, CalendarContract.Events._ID + "=? and " + CalendarContract.Events.CALENDAR_ID + "=?", new String[]{aEvent.getEventId(), aEvent.getLocalCalendarId()});
        deleteAttendees(context, aEvent.getEventId());
        addAttendees(context, aEvent.getEventId(), aEvent.getServerEventAttendeeEmail());
        if (rows == 1) {
            if (AttendeeUtils.updateDirtyFlag(context, aEvent.getEventId(), aEvent.getLocalCalendarId(), aEvent.getEmail(), aEvent.getAccountType()) > 0)
                System.out.println("TAG:DIRTY FLAG UPDATED SUCCESSFULLY");
            else
                System.out.println("TAG:DIRTY FLAG UPDATED FAILED");
            updatedEvent = rows;
        }

        return updatedEvent;
    }

    /**
     * A record that updateEvent could not apply is reported as failed and keeps status "u"; the
     * batch goes on with the next record. Store writes pass "LOCAL" instead of email_con.
     */
    public static void updateEvents(Context context, Application application, String email_con, CalendarSyncer cal_syncer) {

        Log.e("UPDATE_EVENT_TRIG_OUT ", "YES");
        StringBuilder stringBuilder = new StringBuilder();

        try {
            ArrayList<EventRecord> aevents = EventStore.getEventsBySyncStatus("u");
            if (aevents != null) {
                for (EventRecord aEvent : aevents) {
                    // updateEvent returns only 1 or -1, so result > 0 means exactly one provider
                    // row was changed.
                    long result = updateEvent(context, aEvent);

                    if (result > 0) {
                        Log.e("UPDATE_EVENT_TRIG_IN ", "YES");
                        aEvent.setSyncedStatus("s");
                        // If this store write returns -1, the provider row already holds the new
                        // values but the record is reported as failed.
                        long update = EventStore.updateEvent(aEvent, application, "update_sync", "LOCAL");
                        if (update != -1) {
                            Log.e("Tag", "update successfully " + update);

                            stringBuilder.append(" Update Event Sucess " + aEvent.getEventId());
                        } else {
                            Log.e("Tag", "update failed " + update);

                            stringBuilder.append(" Update Event failed " + aEvent.getEventId() + " " + aEvent.getCalendarName());

                        }

                    } else {
                        Log.e("Tag", "update failed " + result);
                        stringBuilder.append(" Update Event failed " + aEvent.getEventId() + " " + aEvent.getCalendarName());

                    }
                }

                // An empty list still sends "Events Updated " with nothing after it; a null list
                // sends nothing.
                String summary = "Events Updated " + stringBuilder;
                Date date = new Date();
                StackTraceElement [] stack = Thread.currentThread().getStackTrace();
                int line_number = stack[2].getLineNumber();

                cal_syncer.logErrorToFirebase(date, summary, line_number);

            }
        } catch (UnavailableStorageException e) {
            e.printStackTrace();
            String summary = "Exception - > Update Event - >>>>>>> " + ExceptionUtils.stackTraceToString(e);
            Date date = new Date();
            StackTraceElement [] stack = Thread.currentThread().getStackTrace();
            int line_number = stack[2].getLineNumber();

            cal_syncer.logErrorToFirebase(date, summary, line_number);
        }

    }
}
