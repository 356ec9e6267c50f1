/*
 * Works in two directions around the rows kept in EventStore. Device to server: device events are
 * read, split by the findEvents methods into inserts, updates and deletions against the stored
 * rows, and turned into iCalendar text by buildIcsCalendar; markDirtyResolved then clears DIRTY,
 * so the next changed-only read skips them. Server to device: the getNew/Deleted/UpdatedEventIds
 * methods compare server id pairs with stored rows, and findEventLocalId gives each server id the
 * marker that parseEventRecords turns into an "a" or "u" status. Device calendars carry the server
 * calendar id in _SYNC_ID, which is how deleteLocalCalendar finds them again.
 */
package calendarutils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.dravitia.model.EventRecord;
import com.dravitia.model.VIcs;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.TzId;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RDate;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

import java.io.StringReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.calendarsync.db.EventStore;

/**
 * Calendar-sync helpers: reads device events of the account's calendars into EventRecords,
 * compares them with the rows kept in EventStore, creates and removes the device calendars that
 * mirror server calendars, and builds and parses the iCalendar text exchanged with the server.
 * Times travel between the store and the device as "yyyyMMdd'T'HHmmss" in the device's zone.
 */
public class AttendeeUtils {

    private static final String TAG = "AttendeeUtils";

    static {
        // ical4j's default time-zone cache needs JCache, which Android lacks: use its map cache.
        if (System.getProperty("net.fortuna.ical4j.timezone.cache.impl") == null) {
            System.setProperty("net.fortuna.ical4j.timezone.cache.impl", "net.fortuna.ical4j.util.MapTimeZoneCache");
        }
    }
    /**
     * Fixed width with the year first, so these strings sort in time order as plain text. They
     * carry no zone, so writer and reader must agree on one: the device default here, except for
     * all-day times, which use UTC.
     */
    private static final String EVENT_TIME_PATTERN = "yyyyMMdd'T'HHmmss";

    /**
     * The sync-from date sent as "dt" and stored before ':' in the sync setting ("date:mode"), so
     * it holds no ':' itself.
     */
    public static String formatDate(java.util.Calendar calendar) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language. A new formatter per
        // call means no SimpleDateFormat, which is not thread-safe, is shared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    /** One log file per day. */
    public static String getLogFileName() {
        // Formatted in the device zone, so the file name changes at local midnight.
        return "calendar_sync_" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + ".txt";
    }

    private static String formatEventTime(long millis) {
        // Uses the device's default zone: an event at 09:00 local time becomes "...T090000"
        // whatever its UTC offset.
        return new SimpleDateFormat(EVENT_TIME_PATTERN, Locale.ENGLISH).format(new Date(millis));
    }

    /** All-day device times are UTC midnights: keep their calendar day. */
    private static String formatAllDayEventTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(EVENT_TIME_PATTERN, Locale.ENGLISH);
        // In a zone west of UTC, the default formatter would print a UTC midnight as the previous
        // evening and move the event back one day. In UTC it prints the stored day at T000000.
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Device events of the account's calendars that were added or changed on the device. */
    public static ArrayList<EventRecord> getLocalEventRecords(Context context, String email) {
        return readDeviceEvents(context, email, true);
    }

    /** Every device event of the account's calendars. */
    public static ArrayList<EventRecord> getCalendarEventRecords(Context context, String email) {
        return readDeviceEvents(context, email, false);
    }

    /**
     * Walks every calendar of the account, then each calendar's non-deleted events, and builds one
     * record per event. The server calendar id is looked up once per calendar and written to both
     * calendarId and serverCalendarId; the device calendar name fills both name fields the same
     * way. With changedOnly, only rows the provider has marked DIRTY come back, which is why
     * updateDirtyFlag has to run after a successful push.
     */
    private static ArrayList<EventRecord> readDeviceEvents(Context context, String email, boolean changedOnly) {
        ArrayList<EventRecord> records = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_TYPE},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{email}, null);
        // A null cursor yields an empty list rather than an error.
        if (calendars == null) {
            return records;
        }
        while (calendars.moveToNext()) {
            String localCalendarId = calendars.getString(0);
            String calendarName = calendars.getString(1);
            String accountType = calendars.getString(2);
            String serverCalendarId = EventStore.getCalendarId(email, localCalendarId);
            // DELETED=0 drops rows the provider still keeps but has flagged as deleted. Those
            // events show up instead as stored rows missing from this list in findMatchingEvents.
            String selection = CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DELETED + "=0"
                    + (changedOnly ? " AND " + CalendarContract.Events.DIRTY + "=1" : "");
            Cursor events = resolver.query(CalendarContract.Events.CONTENT_URI, null, selection, new String[]{localCalendarId}, null);
            if (events == null) {
                // A calendar whose event query returns no cursor is skipped; the other calendars
                // are still read.
                continue;
            }
            while (events.moveToNext()) {
                EventRecord record = new EventRecord();
                record.setEventId(column(events, CalendarContract.Events._ID));
                record.setLocalCalendarId(localCalendarId);
                record.setEmail(email);
                record.setAccountType(accountType);
                record.setCalendarId(serverCalendarId);
                record.setServerCalendarId(serverCalendarId);
                record.setCalendarName(calendarName);
                record.setServerCalendarName(calendarName);
                record.setServerEventTitle(column(events, CalendarContract.Events.TITLE));
                record.setServerEventDescription(column(events, CalendarContract.Events.DESCRIPTION));
                record.setServerEventLocation(column(events, CalendarContract.Events.EVENT_LOCATION));
                record.setServerEventRrule(column(events, CalendarContract.Events.RRULE));
                record.setServerEventRdate(column(events, CalendarContract.Events.RDATE));
                record.setEventTimezone(column(events, CalendarContract.Events.EVENT_TIMEZONE));
                record.setEventOrganizer(column(events, CalendarContract.Events.ORGANIZER));
                record.setEventAllday(column(events, CalendarContract.Events.ALL_DAY));
                record.setEventAvailability(column(events, CalendarContract.Events.AVAILABILITY));
                record.setEventGuestCanModify(column(events, CalendarContract.Events.GUESTS_CAN_MODIFY));
                record.setEventGuestCanInviteOthers(column(events, CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS));
                record.setEventGuestCanSeeGuest(column(events, CalendarContract.Events.GUESTS_CAN_SEE_GUESTS));
                record.setDuration(column(events, CalendarContract.Events.DURATION));
                String dtstart = column(events, CalendarContract.Events.DTSTART);
                String dtend = column(events, CalendarContract.Events.DTEND);
                // ALL_DAY is read as text and only "1" counts, so a missing column means a timed
                // event.
                boolean allDay = "1".equals(column(events, CalendarContract.Events.ALL_DAY));
                if (!TextUtils.isEmpty(dtstart)) {
                    // DTSTART and DTEND hold epoch milliseconds. A non-numeric value throws
                    // NumberFormatException out of this method.
                    long startMillis = Long.parseLong(dtstart);
                    record.setServerEventDtstart(allDay ? formatAllDayEventTime(startMillis) : formatEventTime(startMillis));
                }
                if (!TextUtils.isEmpty(dtend)) {
                    long endMillis = Long.parseLong(dtend);
                    record.setServerEventDtend(allDay ? formatAllDayEventTime(endMillis) : formatEventTime(endMillis));
                }
                // One extra query per event; the result is a comma-joined address list or null.
                record.setServerEventAttendeeEmail(readAttendees(resolver, record.getEventId()));
                records.add(record);
            }
            // Each calendar's event cursor is closed before the next calendar is read.
            events.close();
        }
        calendars.close();
        return records;
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // getColumnIndex gives -1 for a column the provider does not expose, which turns into null
        // here instead of an exception.
        return index < 0 ? null : cursor.getString(index);
    }

    private static String readAttendees(ContentResolver resolver, String eventId) {
        Cursor cursor = resolver.query(CalendarContract.Attendees.CONTENT_URI, new String[]{CalendarContract.Attendees.ATTENDEE_EMAIL},
                CalendarContract.Attendees.EVENT_ID + "=?", new String[]{eventId}, null);
        if (cursor == null) {
            return null;
        }
        ArrayList<String> emails = new ArrayList<>();
        while (cursor.moveToNext()) {
            emails.add(cursor.getString(0));
        }
        cursor.close();
        // Returns null, not "", when the event has no attendees; parseAttendees accepts both.
        return emails.isEmpty() ? null : TextUtils.join(",", emails);
    }

    private static Set<String> eventIds(ArrayList<EventRecord> records) {
        // Empty ids are left out, so a record without a device id never matches anything.
        Set<String> ids = new HashSet<>();
        for (EventRecord record : records) {
            if (!TextUtils.isEmpty(record.getEventId())) {
                ids.add(record.getEventId());
            }
        }
        return ids;
    }

    /** Device events that no stored row knows yet. */
    public static ArrayList<EventRecord> findEventsToInsert(ArrayList<EventRecord> device, ArrayList<EventRecord> saved) {
        // Matching is by device event id only. A device record with a null id can never be in the
        // set, so it is always returned as new.
        Set<String> savedIds = eventIds(saved);
        ArrayList<EventRecord> inserted = new ArrayList<>();
        for (EventRecord event : device) {
            if (!savedIds.contains(event.getEventId())) {
                inserted.add(event);
            }
        }
        return inserted;
    }

    /**
     * Changed device events that have a stored row. Each keeps the stored row's server ids, so the
     * store update and the server update find that row and that server event.
     */
    public static ArrayList<EventRecord> findEventsToUpdate(ArrayList<EventRecord> device, ArrayList<EventRecord> saved) {
        // A nested scan, device count times stored count comparisons, where the first stored row
        // with the same device id wins. The device records are changed in place, so the caller's
        // device list sees the copied server fields too.
        ArrayList<EventRecord> updated = new ArrayList<>();
        for (EventRecord event : device) {
            for (EventRecord row : saved) {
                if (event.getEventId().equals(row.getEventId())) {
                    event.setServerEventId(row.getServerEventId());
                    event.setCalendarId(row.getCalendarId());
                    event.setServerCalendarId(row.getCalendarId());
                    event.setLastUpdatedOn(row.getLastUpdatedOn());
                    event.setSharedFromEmailId(row.getSharedFromEmailId());
                    // A shared-from user id already on the device record is kept; only an empty
                    // one is filled from the row.
                    if (TextUtils.isEmpty(event.getSharedFromUserId())) {
                        event.setSharedFromUserId(row.getSharedFromUserId());
                    }
                    updated.add(event);
                    break;
                }
            }
        }
        return updated;
    }

    /** Stored rows whose device event is gone: the events deleted on the device. */
    public static ArrayList<EventRecord> findMatchingEvents(ArrayList<EventRecord> saved, ArrayList<EventRecord> device) {
        Set<String> deviceIds = eventIds(device);
        ArrayList<EventRecord> deleted = new ArrayList<>();
        for (EventRecord row : saved) {
            // Rows with no device id are skipped and never reported as deleted.
            if (!TextUtils.isEmpty(row.getEventId()) && !deviceIds.contains(row.getEventId())) {
                deleted.add(row);
            }
        }
        return deleted;
    }

    /**
     * Removes what is left on the device of an event deleted there (the row itself, if a device
     * keeps it, its reminders and its attendees).
     */
    public static void removeLocalEventLinks(Context context, String eventId, String accountName) {
        // There is nothing to do without an id. A non-empty but non-numeric id makes
        // Long.parseLong below throw.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // Reminders and attendees are removed first by EVENT_ID, then the event row itself.
        resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{eventId});
        resolver.delete(CalendarContract.Attendees.CONTENT_URI, CalendarContract.Attendees.EVENT_ID + "=?", new String[]{eventId});
        // Deleting through a sync-adapter URI removes the row outright, where an ordinary caller's
        // delete only flags it DELETED. The account type is fixed to ACCOUNT_TYPE_LOCAL here.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId)).buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        resolver.delete(eventUri, null, null);
    }

    /**
     * The event as an iCalendar with one VEVENT, or null when its times cannot be read. The UID is
     * the server event id once the server has one, else the device event id.
     */
    public static Calendar buildIcsCalendar(Context context, String email, EventRecord event) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(EVENT_TIME_PATTERN, Locale.ENGLISH);
            // Parsed in the device zone, matching formatEventTime. A null or malformed start
            // throws, which ends in the null result below.
            DateTime start = new DateTime(format.parse(event.getServerEventDtstart()).getTime());
            VEvent vEvent;
            // Without an end, the event keeps the device DURATION text (an iCalendar duration such
            // as "PT1H") when present. With neither, the VEVENT has only a start.
            if (TextUtils.isEmpty(event.getServerEventDtend())) {
                vEvent = new VEvent(start, event.getServerEventTitle() == null ? "" : event.getServerEventTitle());
                if (!TextUtils.isEmpty(event.getDuration())) {
                    vEvent.getProperties().add(new net.fortuna.ical4j.model.property.Duration(
                            new net.fortuna.ical4j.model.ParameterList(), event.getDuration()));
                }
            } else {
                DateTime end = new DateTime(format.parse(event.getServerEventDtend()).getTime());
                vEvent = new VEvent(start, end, event.getServerEventTitle() == null ? "" : event.getServerEventTitle());
            }
            // Example: device id 42 with no server id gives UID "42@" plus the package name; once
            // a server id is set, the UID switches to that id.
            String uid = TextUtils.isEmpty(event.getServerEventId()) ? event.getEventId() : event.getServerEventId();
            vEvent.getProperties().add(new Uid(uid + "@" + context.getPackageName()));
            if (!TextUtils.isEmpty(event.getServerEventDescription())) {
                vEvent.getProperties().add(new Description(event.getServerEventDescription()));
            }
            if (!TextUtils.isEmpty(event.getServerEventLocation())) {
                vEvent.getProperties().add(new Location(event.getServerEventLocation()));
            }
            if (!TextUtils.isEmpty(event.getServerEventRrule())) {
                vEvent.getProperties().add(new RRule(event.getServerEventRrule()));
            }
            // The organizer is always the syncing account, not the device ORGANIZER column.
            vEvent.getProperties().add(new Organizer(URI.create("mailto:" + email)));
            // Each address becomes a mailto: URI. URI.create throws on characters such as spaces,
            // which also ends in the null result.
            for (String address : parseAttendees(event.getServerEventAttendeeEmail())) {
                vEvent.getProperties().add(new Attendee(URI.create("mailto:" + address)));
            }
            Calendar calendar = new Calendar();
            calendar.getProperties().add(new ProdId("-//" + context.getPackageName() + "//Calendar Sync//EN"));
            calendar.getProperties().add(Version.VERSION_2_0);
            calendar.getProperties().add(CalScale.GREGORIAN);
            calendar.getComponents().add(vEvent);
            return calendar;
        } catch (Exception e) {
            Log.e(TAG, "buildIcsCalendar", e);
            return null;
        }
    }

    /**
     * One record per VEVENT of the server's iCalendar text, for the device calendar localPhCalId.
     * A record whose localEventId is empty is new ("a"), any other is an update ("u").
     */
    public static ArrayList<EventRecord> parseEventRecords(String email, String ics, String localPhCalId, String calId, String calName,
                                                           long eventId, String localEventId, String lastUpdateOn,
                                                           String sharedFromEmail, String sharedFromUserId, String permission) {
        // The same server event id, calendar fields and sync status go on every record, so text
        // with several VEVENTs yields several records sharing one server id. A parse failure is
        // logged, and the records built before it, possibly none, are still returned.
        ArrayList<EventRecord> records = new ArrayList<>();
        try {
            Calendar calendar = new CalendarBuilder().build(new StringReader(ics));
            for (Object component : calendar.getComponents(Component.VEVENT)) {
                VEvent vEvent = (VEvent) component;
                EventRecord record = new EventRecord();
                record.setEmail(email);
                record.setServerEventId(String.valueOf(eventId));
                // The device event id stays empty. eventIds and findMatchingEvents skip records
                // with an empty id.
                record.setEventId("");
                record.setCalendarId(calId);
                record.setCalendarName(calName);
                record.setServerCalendarId(calId);
                record.setServerCalendarName(calName);
                record.setLocalCalendarId(localPhCalId);
                record.setLastUpdatedOn(lastUpdateOn);
                record.setSharedFromEmailId(sharedFromEmail);
                record.setSharedFromUserId(sharedFromUserId);
                record.setPermission(permission);
                record.setServerEventTitle(vEvent.getSummary() == null ? "" : vEvent.getSummary().getValue());
                if (vEvent.getDescription() != null) {
                    record.setServerEventDescription(vEvent.getDescription().getValue());
                }
                if (vEvent.getLocation() != null) {
                    record.setServerEventLocation(vEvent.getLocation().getValue());
                }
                DtStart dtStart = vEvent.getStartDate();
                if (dtStart != null) {
                    // Written in the device zone, like timed events in readDeviceEvents, whatever
                    // the TZID recorded separately below.
                    record.setServerEventDtstart(formatEventTime(dtStart.getDate().getTime()));
                    // ical4j gives a DateTime for timed values and a plain Date for date-only
                    // ones. "0" and "1" follow the device ALL_DAY convention that readDeviceEvents
                    // reads.
                    record.setEventAllday(dtStart.getDate() instanceof DateTime ? "0" : "1");
                    TzId tzId = (TzId) dtStart.getParameter(net.fortuna.ical4j.model.Parameter.TZID);
                    // Without a TZID parameter, for example on UTC or floating times, the device's
                    // zone is recorded.
                    record.setEventTimezone(tzId != null ? tzId.getValue() : java.util.TimeZone.getDefault().getID());
                }
                DtEnd dtEnd = vEvent.getEndDate();
                if (dtEnd != null) {
                    record.setServerEventDtend(formatEventTime(dtEnd.getDate().getTime()));
                }
                Property rrule = vEvent.getProperty(Property.RRULE);
                if (rrule != null) {
                    record.setServerEventRrule(rrule.getValue());
                }
                Property rdate = vEvent.getProperty(Property.RDATE);
                // The instanceof test also rejects a missing property.
                if (rdate instanceof RDate) {
                    record.setServerEventRdate(rdate.getValue());
                }
                if (vEvent.getOrganizer() != null) {
                    record.setEventOrganizer(stripMailto(vEvent.getOrganizer().getValue()));
                }
                // Names are kept by position next to the addresses, with "" for an attendee
                // without CN, so the nth name goes with the nth address.
                ArrayList<String> attendeeEmails = new ArrayList<>();
                ArrayList<String> attendeeNames = new ArrayList<>();
                for (Object property : vEvent.getProperties(Property.ATTENDEE)) {
                    Attendee attendee = (Attendee) property;
                    attendeeEmails.add(stripMailto(attendee.getValue()));
                    Cn cn = (Cn) attendee.getParameter(net.fortuna.ical4j.model.Parameter.CN);
                    attendeeNames.add(cn == null ? "" : cn.getValue());
                }
                if (!attendeeEmails.isEmpty()) {
                    record.setServerEventAttendeeEmail(TextUtils.join(",", attendeeEmails));
                    record.setServerEventAttendeeName(TextUtils.join(",", attendeeNames));
                }
                // Example: localEventId "" gives "a"; any non-empty value, such as a lastUpdateOn
                // text or the "u" from findEventLocalId, gives "u".
                record.setSyncedStatus(TextUtils.isEmpty(localEventId) ? "a" : "u");
                records.add(record);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseEventRecords", e);
        }
        return records;
    }

    private static String stripMailto(String value) {
        // A case-insensitive prefix test: "MAILTO:x" gives "x". Values without the prefix, and
        // null, pass through unchanged.
        return value != null && value.regionMatches(true, 0, "mailto:", 0, 7) ? value.substring(7) : value;
    }

    /** The addresses of a comma-separated attendee list, blanks dropped. */
    public static List<String> parseAttendees(String attendees) {
        // Example: " x, ,y " gives [x, y]. Null or "" gives an empty list, never null.
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(attendees)) {
            return list;
        }
        for (String attendee : attendees.split(",")) {
            if (!attendee.trim().isEmpty()) {
                list.add(attendee.trim());
            }
        }
        return list;
    }

    /**
     * Clears DIRTY on the device event _ID = eventId of calendar devCalId, as the sync adapter.
     * Returns the updated row count, or -1 when nothing matched.
     */
    public static int updateDirtyFlag(Context context, String eventId, String devCalId, String accName, String accType) {
        // Written through a sync-adapter URI, so the provider keeps DIRTY at 0 instead of setting
        // it back to 1 as it does for ordinary updates.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DIRTY, 0);
        Uri uri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accType)
                .build();
        // Both _ID and CALENDAR_ID must match, so an id from another calendar updates nothing.
        int updated = context.getContentResolver().update(uri, values,
                CalendarContract.Events._ID + "=? and " + CalendarContract.Events.CALENDAR_ID + "=?", new String[]{eventId, devCalId});
        // Zero rows is reported as -1; any positive count is returned as is.
        return updated > 0 ? updated : -1;
    }

    /** After a push: the device event is in step with the server again. */
    public static int markDirtyResolved(Context context, String eventId, String localCalId, String accName, String accType) {
        return updateDirtyFlag(context, eventId, localCalId, accName, accType);
    }

    /** Deletes the device calendar that mirrors the server calendar calendarId, with its events. */
    public static void deleteLocalCalendar(Context context, String calendarId) {
        // _SYNC_ID holds the server calendar id written by insertCalendar, so the query finds
        // every device calendar that mirrors that server calendar.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars._SYNC_ID + "=?", new String[]{calendarId}, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String localId = cursor.getString(0);
            // Events are deleted first, then the calendar row. Both deletes carry the sync-adapter
            // flag, so rows are removed rather than flagged.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(),
                    CalendarContract.Events.CALENDAR_ID + "=?", new String[]{localId});
            context.getContentResolver().delete(ContentUris.withAppendedId(uri, Long.parseLong(localId)), null, null);
        }
        cursor.close();
    }

    /** A device calendar of the account mirroring the user's own server calendar; returns its id. */
    public static long createLocalCalendar(Context context, String email, String accountType, VIcs vIcs, Application application) {
        return insertCalendar(context, email, accountType, vIcs.getCalendarId(), vIcs.getCalendarName(), CalendarContract.Calendars.CAL_ACCESS_OWNER);
    }

    /** A device calendar of the account mirroring a calendar shared with the user; returns its id. */
    public static long createSharedLocalCalendar(Context context, String email, String accountType, VIcs vIcs, Application application) {
        return insertCalendar(context, email, accountType, vIcs.getCalendarId(), vIcs.getCalendarName(), CalendarContract.Calendars.CAL_ACCESS_OWNER);
    }

    /**
     * Inserted as the sync adapter of the given account, which the provider requires for new
     * calendars. Returns -1 when the insert gives no URI, otherwise the new row id taken from the
     * URI's last path segment.
     */
    private static long insertCalendar(Context context, String email, String accountType, String serverCalendarId, String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, email);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, email);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // _SYNC_ID links the device calendar to the server one; deleteLocalCalendar looks it up by
        // this value.
        values.put(CalendarContract.Calendars._SYNC_ID, serverCalendarId);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, email)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri created = context.getContentResolver().insert(uri, values);
        return created == null ? -1 : ContentUris.parseId(created);
    }

    /** Server ids that no stored row (entry [0] of each local row) knows. */
    public static ArrayList<VIcs.EventIdPair> getNewEventIds(ArrayList<VIcs.EventIdPair> server, ArrayList<String[]> local) {
        // row[0] is the stored server event id, and matching is by exact string.
        Set<String> localIds = new HashSet<>();
        for (String[] row : local) {
            localIds.add(row[0]);
        }
        ArrayList<VIcs.EventIdPair> newIds = new ArrayList<>();
        for (VIcs.EventIdPair pair : server) {
            if (!localIds.contains(pair.getCalendarEventId())) {
                newIds.add(pair);
            }
        }
        return newIds;
    }

    /** Stored server ids that the server no longer lists; each with its stored lastUpdateOn. */
    public static ArrayList<VIcs.EventIdPair> getDeletedEventIds(ArrayList<String[]> local, ArrayList<VIcs.EventIdPair> server) {
        Set<String> serverIds = new HashSet<>();
        for (VIcs.EventIdPair pair : server) {
            serverIds.add(pair.getCalendarEventId());
        }
        ArrayList<VIcs.EventIdPair> deleted = new ArrayList<>();
        for (String[] row : local) {
            // A row without a server id is a device event not yet on the server.
            if (!TextUtils.isEmpty(row[0]) && !serverIds.contains(row[0])) {
                VIcs.EventIdPair pair = new VIcs.EventIdPair();
                pair.setCalendarEventId(row[0]);
                // row[1] is carried in the pair's localEventId slot.
                pair.setLocalEventId(row[1]);
                deleted.add(pair);
            }
        }
        return deleted;
    }

    /** Server ids whose lastUpdateOn differs from the stored one. */
    public static ArrayList<VIcs.EventIdPair> getUpdatedEventIds(ArrayList<VIcs.EventIdPair> server, ArrayList<String[]> local) {
        // Only server ids that already have a stored row are checked. The first row with the same
        // id decides, and the pair is kept when its localEventId differs from row[1], compared
        // null-safely by TextUtils.equals.
        ArrayList<VIcs.EventIdPair> updated = new ArrayList<>();
        for (VIcs.EventIdPair pair : server) {
            for (String[] row : local) {
                if (pair.getCalendarEventId().equals(row[0])) {
                    if (!TextUtils.equals(pair.getLocalEventId(), row[1])) {
                        updated.add(pair);
                    }
                    break;
                }
            }
        }
        return updated;
    }

    /**
     * "" for a server id in newIds (no device event yet); for one in updIds its lastUpdateOn,
     * which parseEventRecords reads as "update".
     */
    public static String findEventLocalId(String serverId, ArrayList<VIcs.EventIdPair> newIds, ArrayList<VIcs.EventIdPair> updIds) {
        // newIds is checked first, so an id in both lists counts as new. A pair in updIds with a
        // null localEventId still returns "u", so parseEventRecords does not take it for an
        // insert. An id in neither list returns "", the same as a new one.
        for (VIcs.EventIdPair pair : newIds) {
            if (pair.getCalendarEventId().equals(serverId)) {
                return "";
            }
        }
        for (VIcs.EventIdPair pair : updIds) {
            if (pair.getCalendarEventId().equals(serverId)) {
                return pair.getLocalEventId() == null ? "u" : pair.getLocalEventId();
            }
        }
        return "";
    }
}
