/*
 * Removes the calendar provider rows of records that EventStore holds with sync status "d", then
 * deletes their store entries. deleteEvents reads the pending list and deletes each provider row
 * by the record's event id through deleteEvent. It then removes the store entry and finally sends
 * one summary of outcomes to cal_syncer. The provider delete has to run before the store delete,
 * since the store record supplies the event id.
 */
package app.calendar.sync;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dravitia.UnavailableStorageException;
import com.dravitia.model.EventRecord;

import java.util.ArrayList;
import java.util.Date;

import app.calendarsync.db.EventStore;
import calendarsync.CalendarSyncer;
import utils.ExceptionUtils;

public class EventDeleter {

    public static void deleteEvents( Context context, Application application, String accountType, CalendarSyncer cal_syncer) {

        try {
            ArrayList<EventRecord> pendingEvents = EventStore.getEventsBySyncStatus("d");

            StringBuilder stringBuilder = new StringBuilder();
            if (pendingEvents != null) {
                for (EventRecord aEvent : pendingEvents) {
                    // The provider delete result is ignored, so the store entry is removed even
                    // when no provider row matched. A record with a missing or non-numeric calendar id
                    // or event id is logged as failed and skipped.
                    try {
                        // The calendar id is parsed, so a non-numeric one skips the record, but
                        // deleteEvent does not use it and deletes by event id alone.
                        deleteEvent(context.getContentResolver(), Uri.parse("content://com.android.calendar/events"), Integer.parseInt(aEvent.getCalendarId()), aEvent.getEventId());
                    } catch (NumberFormatException e) {
                        Log.e("Tag", "delete failed " + e.getMessage());
                        stringBuilder.append(" Delete Event failed " + aEvent.getEventId() + " " + aEvent.getCalendarName());
                        continue;
                    }
                    long update = EventStore.deleteServerEvent(aEvent, application);
                    if (update != -1) {
                        Log.e("Tag", "delete successfully " + update);
                        stringBuilder.append(" Delete Event Sucess " + aEvent.getEventId());
                    } else {
                        Log.e("Tag", "delete failed " + update);
                        stringBuilder.append(" Delete Event failed " + aEvent.getEventId() + " " + aEvent.getCalendarName());
                    }

                }

                // An empty list still sends "Events deleted " with nothing after it; a null list
                // sends nothing.
                String summary = "Events deleted " + stringBuilder;
                Date date = new Date();

                StackTraceElement [] stack = Thread.currentThread().getStackTrace();
                int line_number = stack[2].getLineNumber();

                cal_syncer.logErrorToFirebase(date, summary, line_number);
            }

        } catch (UnavailableStorageException e) {
            e.printStackTrace();
            String summary = "Exception - > Delete Event - >>>>>>> " + ExceptionUtils.stackTraceToString(e);
            Date date = new Date();
            StackTraceElement [] stack = Thread.currentThread().getStackTrace();
            int line_number = stack[2].getLineNumber();
            cal_syncer.logErrorToFirebase(date, summary, line_number);
        }
    }


    /**
     * Appends the event id to eventsUri, so id 42 deletes .../events/42. Returns the provider's
     * count of deleted rows, which is 0 when none matched. The URI carries no sync-adapter
     * parameters.
     */
    private static int deleteEvent(ContentResolver resolver, Uri eventsUri, int calendarId, String eventId) {
        int id = resolver.delete(ContentUris.withAppendedId(eventsUri, Long.parseLong(eventId)), null, null);

        if (id > 0) {
            Log.e("Tag", "delete sucessfully " + id);
        } else {
            Log.e("Tag", "delete delete failed " + id);

        }
        return id;
    }
}
