/*
 * Keeps device calendar events, the local EventStore database and a remote calendar web service in
 * step, both for the user's own calendars and for calendars shared with the user. The two
 * local-to-server methods compare device events with stored rows and mark rows "a", "u" or "d".
 * They then push each marked row to the server and set it to "s" once the server answers. The two
 * server-to-local methods fetch each calendar's event ids and drop stored calendars the server no
 * longer lists. They create device calendars where none exist, record new, changed and removed ids
 * in the store, fetch details for new and changed ids, and finally hand over to EventAdder,
 * EventUpdater and EventDeleter. Own and shared rows share one status column and are told apart by
 * whether sharedFromUserId is empty. Every sync method first calls loadRemoteConfig, which may
 * later point errorLogRef at a Firebase node so that logErrorToFirebase also writes there.
 */
package calendarsync;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.calendar.sync.EventAdder;
import app.calendar.sync.EventDeleter;
import app.calendar.sync.EventUpdater;
import app.calendarsync.db.EventStore;

import com.dravitia.UnavailableStorageException;
import com.dravitia.model.EventRecord;
import com.dravitia.model.VIcs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.fortuna.ical4j.model.Calendar;

import org.json.JSONArray;

import calendarutils.AttendeeUtils;
import utils.ExceptionUtils;

public class CalendarSyncer {
    final String TAG = "CalendarSync";
    /**
     * Device calendar id of the server calendar being handled in the server-to-local loops. It is
     * taken from column [1] of a stored calendar row or from a newly created device calendar, and
     * it is sent with the event-detail request. It is reset to 0 only at the start of a run, so a
     * calendar that sets neither keeps the previous calendar's value.
     */
    long localCalendarId;
    /**
     * Server event ids whose details are to be fetched for the current calendar: new ids first,
     * then updated ids. A fresh array is made for each calendar, so ids never leak into another
     * calendar's request.
     */
    JSONArray pendingJson;
    /**
     * Event-detail records returned by the fetch request for the current calendar. Each record's
     * event text is parsed into EventRecord rows.
     */
    ArrayList<VIcs> remoteIcs;
    /**
     * Calendar list returned by the ids request. Each entry carries its list of event id pairs.
     */
    ArrayList<VIcs> serverCalendars;
    /**
     * In both server-to-local methods this holds only the server calendars whose event id list is
     * non-null and non-empty. Only these calendars are kept, created on the device and synced.
     */
    ArrayList<VIcs> sharedCalendars;
    Thread syncThread;
    /**
     * Set when a stored calendar row matches the current server calendar. It is cleared after each
     * calendar so the next one starts unmatched.
     */
    boolean calendarFound;
    boolean isSyncing;
    /**
     * Scratch list of stored calendar rows found for a server calendar with no events. It is
     * emptied again straight after use.
     */
    ArrayList<String[]> deletedCalendars;
    /**
     * Stored shared rows whose permission column [5] differs from the server's value. Any entry
     * triggers removal of every remaining shared calendar.
     */
    ArrayList<String[]> permissionChanged;
    /**
     * Stored calendar rows whose id [0] still belongs to a server calendar with events. It holds
     * the same array objects as localCalendars, which the contains checks rely on.
     */
    ArrayList<String[]> calendarsToAdd;
    /**
     * Calendar rows from EventStore. Column [0] is compared with server calendar ids and [1] is
     * the device calendar id. Shared rows also use [3] for the sharing address, [4] for the
     * sharing user id and [5] for the permission; [2] appears only in log text.
     */
    ArrayList<String[]> localCalendars;
    ArrayList<String[]> sharedCalendarsToAdd;
    /**
     * Created lazily in loadRemoteConfig and reused on later runs.
     */
    FirebaseDatabase firebaseDb;
    /**
     * Target node for logErrorToFirebase. It stays null until remote config names the signed-in
     * email; while null, messages go only to Logcat.
     */
    DatabaseReference errorLogRef;

    /**
     * All collections start null; every sync method assigns the ones it needs before use.
     * firebaseDb is left for loadRemoteConfig to create.
     */
    public CalendarSyncer() {
        this.localCalendarId = 0;
        this.pendingJson = null;
        this.remoteIcs = null;
        this.serverCalendars = null;
        this.sharedCalendars = null;
        this.syncThread = null;
        this.calendarFound = false;
        this.isSyncing = false;
        this.deletedCalendars = null;
        this.permissionChanged = null;
        this.calendarsToAdd = null;
        this.localCalendars = null;
        this.sharedCalendarsToAdd = null;
        this.errorLogRef = null;
    }

    /**
     * Joins calendar names with commas for log text, for example names "Work" and "Home" give
     * "Work,Home" and an empty list gives "". The separator is empty for the first name and a
     * comma after it, so no comma leads or trails.
     */
    public static String joinCalendarNames(ArrayList<VIcs> serverCalendars) {
        StringBuilder calendarNames = new StringBuilder();
        String sep = "";
        for (VIcs calendar : serverCalendars) {
            calendarNames.append(sep).append(calendar.getCalendarName());
            sep = ",";
        }
        return calendarNames.toString();
    }

    /**
     * Starts an asynchronous remote-config fetch and returns at once. errorLogRef is set only when
     * the listener fires, so messages logged early in the same sync may reach Logcat alone.
     */
    private void loadRemoteConfig(final String pEmail) {

        ArrayList<String> allEmails = new ArrayList<>();

        if (firebaseDb == null)
            firebaseDb = FirebaseDatabase.getInstance();

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener runs whether the fetch succeeded or failed. enableEmailLogging then reads
        // whatever values are currently active.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> enableEmailLogging(firebaseRemoteConfig, pEmail, task));
    }

    private void enableEmailLogging(FirebaseRemoteConfig firebaseRemoteConfig, String enteredEmail, Task<Boolean> task) {
        String remoteEmail = firebaseRemoteConfig.getString("log_enabled_email");
        if (!TextUtils.isEmpty(remoteEmail)) {
            if (remoteEmail.contains(enteredEmail)) {
                enteredEmail = enteredEmail.replace(".", ",");
                errorLogRef = firebaseDb.getReference(enteredEmail);
            }
        }

        // Logged whether or not logging was enabled, so Logcat shows the remote value seen.
        Log.d(TAG, "onComplete  : remote_email - " + remoteEmail);
    }

    /**
     * Pushes changes to the user's own calendars to the server in two stages. First the current
     * device events of tracked calendars are compared with stored rows to mark inserts, updates
     * and deletions. Then every stored row with status "d", "a" or "u" and an empty
     * sharedFromUserId is sent to the server in that order. A row keeps its status until its
     * server call and store update succeed, so failed rows are retried on the next run.
     */
    public void syncLocalToServer(Context context, String RequestURL, String email, String authKey, String accountType, Application application) {
        Log.e("SYNCING START", "Local TO Server");
        /**
         * getting local db reference
         */
        try {
            // Setup failures are caught on their own so the sync still runs. A throw from
            // loadRemoteConfig also skips initializeInstance, because both sit in one try.
            loadRemoteConfig(email);
            EventStore.initializeInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);

            // Index 2 of the current stack passes over getStackTrace and this method, so the
            // number recorded is the calling line of whoever called syncLocalToServer. Every log
            // call in these methods uses this same expression.
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        try {

            /**
             * Store multiple local calendar ids
             */
            ArrayList<String[]> localCals = EventStore.getLocalCalendars(email);
            // With no tracked calendars the marking stage is skipped. The push phases below still
            // run for rows marked on earlier runs.
            if ((localCals.size() > 0)) {

                /**
                 * Storing selected Calendar Events
                 */
                ArrayList<EventRecord> filterCalenderEvents = new ArrayList<>();
                ArrayList<EventRecord> localEvents = AttendeeUtils.getLocalEventRecords(context, email);

                // Keeps only device events whose local calendar id equals entry [1] of a tracked
                // calendar row. Rows that carry the same [1], as for a calendar renamed on the
                // server, add each event once.
                for (int i = 0; i < localCals.size(); i++) {
                    String[] eachLocalCalendarId = localCals.get(i);

                    for (int j = 0; j < localEvents.size(); j++) {
                        if (localEvents.get(j).getLocalCalendarId().equals(eachLocalCalendarId[1]) && !filterCalenderEvents.contains(localEvents.get(j))) {
                            filterCalenderEvents.add(localEvents.get(j));
                        }
                    }
                }

                // Deletion detection in the block after this branch runs whether or not any device
                // events belong to a tracked calendar. When any event matches, this branch handles
                // inserts and updates first.
                if (filterCalenderEvents.size() > 0) {
                    // The device list is replaced by the filtered events so the insert and update
                    // comparisons see only tracked calendars.
                    localEvents.clear();
                    localEvents.addAll(filterCalenderEvents);
                    System.out.println(localEvents);
                    // Stored rows for this account form the other side of the insert and update
                    // comparisons.
                    ArrayList<EventRecord> savedEvents = EventStore.getLocalEventsByEmail(application, email);
                    System.out.println(savedEvents);
                    /**
                     * Getting Inserted Records
                     */
                    ArrayList<EventRecord> insertedEvents = AttendeeUtils.findEventsToInsert(localEvents, savedEvents);
                    for (EventRecord insertedEvent : insertedEvents) {
                        // The status is set before insertEvent so that the stored row and the
                        // server-id row saved next both carry "a". The add phase below picks the
                        // row up by that status.
                        insertedEvent.setSyncedStatus("a");
                        long id = EventStore.insertEvent(insertedEvent, application, email);
                        if (id > 0) {
                            System.out.println(id);
                            // Empty strings go where syncSharedLocalToServer passes the sharing
                            // address and user id, so the row counts as an own-calendar row. The
                            // second argument is the device event id, which the push phases later
                            // hand to markDirtyResolved.
                            EventStore.saveServerEventId(insertedEvent.getServerEventId(), insertedEvent.getEventId(), insertedEvent.getLastUpdatedOn(), insertedEvent.getCalendarId(), insertedEvent.getCalendarName(), insertedEvent.getSyncedStatus(), insertedEvent.getLocalCalendarId(), application, email, "", "");
                        } else {
                            System.out.println("Failed to insert " + id);
                        }
                    }
                    /**
                     * Getting updated Records
                     */
                    ArrayList<EventRecord> updatedEvents = AttendeeUtils.findEventsToUpdate(localEvents, savedEvents);
                    for (EventRecord updatedEvent : updatedEvents) {
                        updatedEvent.setEmail(email);
                        updatedEvent.setSyncedStatus("u");
                        // id stays 0 when updateEvent throws, so the failure branch runs and
                        // updateEventId is not called for that event.
                        long id = 0;
                        try {
                            // "update_all" is the mode used for changed event content. Deletion
                            // marking below uses "update_sync" instead.
                            id = EventStore.updateEvent(updatedEvent, application, "update_all", accountType);
                        } catch (UnavailableStorageException e) {
                            e.printStackTrace();
                            String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        }
                        System.out.println(id);
                        if (id > 0) {
                            // The id row is refreshed only after the event row itself was updated.
                            id = EventStore.updateEventId(updatedEvent, application);
                            System.out.println(id);
                        } else {
                            System.out.println("Failed to update" + id);
                        }
                    }
                }
                {

                    // Stored rows are read again so that rows inserted just above are included in
                    // the deletion check.
                    ArrayList<EventRecord> savedEvents = EventStore.getLocalEventsByEmail(application, email);
                    System.out.println(savedEvents);
                    // This is a separate device read from getLocalEventRecords and is not filtered
                    // by tracked calendar.
                    ArrayList<EventRecord> localCalendarEvents = AttendeeUtils.getCalendarEventRecords(context, email);

                    /**
                     * Getting Deleted  Records
                     */
                    if ((savedEvents.size() > 0) && (localCalendarEvents.size() > 0)) {
                        // The rows this returns are the ones marked "d" below.
                        ArrayList<EventRecord> deletedEvents = AttendeeUtils.findMatchingEvents(savedEvents, localCalendarEvents);
                        for (EventRecord deletedEvent : deletedEvents) {
                            // An empty sharedFromUserId marks an event of the user's own calendars. Events
                            // tagged from entry [4] of a shared calendar row are skipped here and
                            // left to syncSharedLocalToServer.
                            if (TextUtils.isEmpty(deletedEvent.getSharedFromUserId())) {
                                deletedEvent.setEmail(email);
                                deletedEvent.setSyncedStatus("d");
                                long id = 0;
                                try {
                                    // "update_sync" is the mode used for status-only changes. If
                                    // it throws, id stays 0 and the row is not marked.
                                    id = EventStore.updateEvent(deletedEvent, application, "update_sync", accountType);
                                } catch (UnavailableStorageException e) {
                                    e.printStackTrace();

                                    String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                                    logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                                }
                                if (id > 0) {
                                    id = EventStore.updateEventId(deletedEvent, application);
                                    System.out.println(id);
                                } else {
                                    System.out.println("Failed to update Status" + id);
                                }
                            }
                        }
                    }
                }
            }
            try {
                // The query takes only a status, so it returns own and shared rows alike. The
                // sharedFromUserId test below is what splits them between this method and
                // syncSharedLocalToServer.
                ArrayList<EventRecord> deleteRecords = EventStore.getEventsBySyncStatus("d");
                // Each phase has its own try. An UnavailableStorageException ends only that phase,
                // while any other exception goes to the outer catch and skips the remaining
                // phases.
                if (deleteRecords != null) {
                    for (EventRecord eventRecord : deleteRecords) {
                        // Shared rows are left to syncSharedLocalToServer.
                        if (!TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        // Own-calendar deletes use operation "d", the stored server calendar and
                        // event ids, an empty shared user id and false.
                        boolean isDeletedFromServer = CalendarWebService.deleteEventFromServer(RequestURL, email, authKey, "d", eventRecord.getServerCalendarId(), eventRecord.getServerEventId(), "", false);
                        if (isDeletedFromServer) {
                            // The stored row is removed only after the server confirms. A failed
                            // call leaves it "d" for the next run.
                            long id = EventStore.deleteServerEvent(eventRecord, application);
                            if (id > 0) {
                                System.out.println("delete success");
                                // Device-side links are removed only after the stored row is gone.
                                AttendeeUtils.removeLocalEventLinks(context, eventRecord.getEventId(), eventRecord.getEmail());
                            } else {
                                System.out.println("delete failed");
                            }
                        } else {
                            System.out.println("some error occured");
                        }
                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
            try {
                ArrayList<EventRecord> addRecords = EventStore.getEventsBySyncStatus("a");
                if (addRecords != null) {
                    for (EventRecord eventRecord : addRecords) {
                        if (!TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        // The placeholder is replaced before any request is made, and nothing is
                        // sent when building the calendar fails.
                        String ics = "\n";
                        Log.e("TAG", "localTOServer: " + eventRecord.getServerEventDtstart());
                        // A null result leaves the row at "a", so it is tried again on the next
                        // run.
                        Calendar eventCal = AttendeeUtils.buildIcsCalendar(context, email, eventRecord);
                        if (eventCal != null) {
                            ics = eventCal.toString();
                            // Own-calendar adds use operation "a", the stored server calendar id,
                            // an empty shared user id and false. A null reply means the server
                            // gave no usable result.
                            VIcs vIcs = CalendarWebService.addEventToServer(RequestURL, email, authKey, "a", ics, eventRecord.getServerCalendarId(), "", false);
                            if (vIcs != null) {
                                // The server's event id goes into serverEventId and its last-update stamp
                                // into lastUpdatedOn. Both are set before the row is saved as "s".
                                eventRecord.setServerEventId("" + vIcs.getEventId());
                                eventRecord.setLastUpdatedOn(vIcs.getLastUpdateOn());
                            } else {
                                System.out.println("some error occured");
                                // Skipping here keeps the row at "a" and leaves the device marker
                                // untouched.
                                continue;
                            }
                            eventRecord.setSyncedStatus("s");
                            // The row is found by its local id, because its server event id was
                            // only just filled in above.
                            long id2 = EventStore.updateEventByLocalId(eventRecord, application, "update_sync");
                            if (id2 > 0) {
                                System.out.println("insert success");
                                // The device marker is cleared only after the stored row reached
                                // "s". If the store update fails, the device event is left as it
                                // was.
                                int ret1 = AttendeeUtils.markDirtyResolved(context, eventRecord.getEventId(), eventRecord.getLocalCalendarId(), eventRecord.getEmail(), eventRecord.getAccountType());

                                if (ret1 > 0) {
                                    System.out.println("DIRTY SUCCESSFULLY UPDATED");
                                } else {
                                    System.out.println("DIRTY NOT UPDATED");
                                }
                            } else {
                                System.out.println("insert failed");
                            }

                        } else {
                            System.out.println("error in ics creation");
                        }
                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
            try {
                // Update phase, run after deletes and adds. It has the same retry rule: only a
                // non-null server reply moves a row to "s".
                ArrayList<EventRecord> updateRecords = EventStore.getEventsBySyncStatus("u");
                if (updateRecords != null) {
                    for (EventRecord eventRecord : updateRecords) {
                        if (!TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        // Get ICS Event
                        String ics = "\n";
                        // A null calendar leaves the row at "u".
                        Calendar eventCal = AttendeeUtils.buildIcsCalendar(context, email, eventRecord);
                        if (eventCal != null) {
                            VIcs vIcs = null;
                            // Any exception from the server call is caught here, so vIcs stays
                            // null and only this row is skipped.
                            try {
                                ics = eventCal.toString();
                                // The update sends the stored calendar id where the add sends the
                                // server calendar id, together with the already stored server
                                // event id.
                                vIcs = CalendarWebService.updateEventOnServer(RequestURL, email, authKey, "u", ics, eventRecord.getServerEventId(), eventRecord.getCalendarId(), "", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                            }
                            if (vIcs != null) {
                                // Only lastUpdatedOn changes on update; the server event id already stored
                                // is kept.
                                eventRecord.setLastUpdatedOn(vIcs.getLastUpdateOn());
                                eventRecord.setSyncedStatus("s");
                                // The row moves to "s" only after the server reply, and the device
                                // marker is cleared only after that.
                                long id = EventStore.updateEventByLocalId(eventRecord, application, "update_sync");
                                if (id > 0) {
                                    System.out.println("update success");
                                    int ret1 = AttendeeUtils.markDirtyResolved(context, eventRecord.getEventId(), eventRecord.getLocalCalendarId(), eventRecord.getEmail(), eventRecord.getAccountType());

                                    if (ret1 > 0) {
                                        System.out.println("DIRTY SUCCESSFULLY UPDATED");
                                    } else {
                                        System.out.println("DIRTY NOT UPDATED");
                                    }
                                } else {
                                    System.out.println("update failed");
                                }
                            } else {
                                System.out.println("some error in webservice ics");
                            }

                        } else {
                            System.out.println("error in ics creation");
                        }


                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                // This catch logs only the message text, while the other catches log the full
                // stack trace.
                logErrorToFirebase(new Date(), e.getMessage(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }

        // This runs after the outer try, so it is logged whether or not an exception was caught
        // above.
        logErrorToFirebase(new Date(), "Local to Server Run Successfully", Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * Same flow as syncLocalToServer, for calendars shared with this user. Device events are
     * matched against shared calendar rows, tagged with entry [4] of the row in sharedFromUserId, and
     * pushed with the operations "sha", "shu" and "shd".
     */
    public void syncSharedLocalToServer(Context context, String RequestURL, String email, String authKey, String accountType, Application application) {
        try {
            // Same setup as syncLocalToServer. A failure here is logged and the sync goes on.
            loadRemoteConfig(email);
            EventStore.initializeInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);

            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        try {
            // Get Shared Local Calendar Ids

            ArrayList<String[]> sharedCals = EventStore.getSharedCalendars(email);
            ArrayList<String[]> eventids = new ArrayList<>();
            // With no shared rows the marking stage is skipped, but the three push phases still
            // run for rows marked earlier.
            if ((sharedCals.size() > 0)) {
                ArrayList<EventRecord> filterCalenderEvents = new ArrayList<>();
                ArrayList<EventRecord> localEvents = AttendeeUtils.getLocalEventRecords(context, email);
                for (int i = 0; i < sharedCals.size(); i++) {
                    String[] eachSharedCalendar = sharedCals.get(i);
                    for (int j = 0; j < localEvents.size(); j++) {
                        if (localEvents.get(j).getLocalCalendarId().equals(eachSharedCalendar[1]) && !filterCalenderEvents.contains(localEvents.get(j))) {
                            // sharedFromUserId is set on the device event during filtering. Later phases
                            // use it to tell shared events from own ones and pass it to the server
                            // calls. The sharing address and permission go with it, so the rows saved
                            // for a new event count as rows of the shared calendar.
                            localEvents.get(j).setSharedFromUserId(eachSharedCalendar[4]);
                            localEvents.get(j).setSharedFromEmailId(eachSharedCalendar[3]);
                            localEvents.get(j).setPermission(eachSharedCalendar[5]);
                            filterCalenderEvents.add(localEvents.get(j));
                        }
                    }
                }
                // The filtered shared events replace the device list before the insert and update
                // comparisons.
                if (filterCalenderEvents.size() > 0) {
                    localEvents.clear();
                    localEvents.addAll(filterCalenderEvents);
                    System.out.println(localEvents);
                    // Only stored shared rows take part, so own-calendar rows never show up as
                    // inserts or updates here.
                    ArrayList<EventRecord> savedEvents = EventStore.getSharedEventsByEmail(application, email);
                    System.out.println(savedEvents);
                    ArrayList<EventRecord> insertedEvents = AttendeeUtils.findEventsToInsert(localEvents, savedEvents);
                    for (EventRecord insertedEvent : insertedEvents) {
                        // Marked "a" before insert so the add phase below sends it with operation
                        // "sha".
                        insertedEvent.setSyncedStatus("a");
                        long id = EventStore.insertEvent(insertedEvent, application, email);
                        if (id > 0) {
                            System.out.println(id);
                            // The permission variant stores the sharing address, sharing user id
                            // and permission with the row. The non-empty sharing user id is what
                            // later routes the row to this method's push phases.
                            EventStore.saveServerEventIdWithPermission(insertedEvent.getServerEventId(), insertedEvent.getEventId(), insertedEvent.getLastUpdatedOn(), insertedEvent.getCalendarId(), insertedEvent.getCalendarName(), insertedEvent.getSyncedStatus(), insertedEvent.getLocalCalendarId(), application, email, insertedEvent.getSharedFromEmailId(), insertedEvent.getSharedFromUserId(), insertedEvent.getPermission());
                        } else {
                            System.out.println("Failed to insert " + id);
                        }
                    }
                    ArrayList<EventRecord> updatedEvents = AttendeeUtils.findEventsToUpdate(localEvents, savedEvents);
                    for (EventRecord updatedEvent : updatedEvents) {
                        updatedEvent.setEmail(email);
                        updatedEvent.setSyncedStatus("u");
                        // id stays 0 when updateEvent throws, so updateEventId is skipped for that
                        // event.
                        long id = 0;
                        try {
                            id = EventStore.updateEvent(updatedEvent, application, "update_all", accountType);
                        } catch (UnavailableStorageException e) {
                            e.printStackTrace();
                            String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        }
                        System.out.println(id);
                        if (id > 0) {
                            id = EventStore.updateEventId(updatedEvent, application);
                            System.out.println(id);
                        } else {
                            System.out.println("Failed to update" + id);
                        }
                    }
                }
                {
                    /**
                     * Getting Deleted  Records
                     */
                    ArrayList<EventRecord> savedEvents = EventStore.getSharedEventsByEmail(application, email);
                    System.out.println(savedEvents);
                    // This device read is not narrowed to shared calendars; the sharedFromUserId
                    // test below narrows the marking instead.
                    ArrayList<EventRecord> localCalendarEvents = AttendeeUtils.getCalendarEventRecords(context, email);
                    // No rows are marked deleted unless both the stored and the device lists are
                    // non-empty.
                    if ((savedEvents.size() > 0) && (localCalendarEvents.size() > 0)) {
                        ArrayList<EventRecord> deletedEvents = AttendeeUtils.findMatchingEvents(savedEvents, localCalendarEvents);
                        for (EventRecord deletedEvent : deletedEvents) {
                            // This is the opposite test to syncLocalToServer: only events with a
                            // non-empty sharedFromUserId are marked "d" here.
                            if (!TextUtils.isEmpty(deletedEvent.getSharedFromUserId())) {
                                deletedEvent.setEmail(email);
                                deletedEvent.setSyncedStatus("d");
                                long id = 0;
                                try {
                                    // The same "update_sync" mode as own-calendar deletion. On
                                    // failure the row is left unmarked.
                                    id = EventStore.updateEvent(deletedEvent, application, "update_sync", accountType);
                                } catch (UnavailableStorageException e) {
                                    e.printStackTrace();
                                    String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                                    logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                                }
                                if (id > 0) {
                                    id = EventStore.updateEventId(deletedEvent, application);
                                    System.out.println(id);
                                } else {
                                    System.out.println("Failed to update Status" + id);
                                }
                            }
                        }
                    }
                }
            }
            try {
                // Returns rows of every kind with status "d"; only those with a sharing user id
                // are handled here.
                ArrayList<EventRecord> deleteRecords = EventStore.getEventsBySyncStatus("d");
                if (deleteRecords != null) {
                    for (EventRecord eventRecord : deleteRecords) {
                        // Own-calendar rows are left to syncLocalToServer.
                        if (TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        // Shared deletes send the calendar id and sharedFromUserId where the own-calendar
                        // delete sends serverCalendarId.
                        boolean isDeletedFromServer = CalendarWebService.deleteSharedEventFromServer(RequestURL, email, authKey, "shd", eventRecord.getCalendarId(), eventRecord.getServerEventId(), eventRecord.getSharedFromUserId());
                        if (isDeletedFromServer) {
                            // The stored row and the device links are removed only after the
                            // server confirms the delete.
                            long id = EventStore.deleteServerEvent(eventRecord, application);
                            if (id > 0) {
                                System.out.println("delete success");
                                AttendeeUtils.removeLocalEventLinks(context, eventRecord.getEventId(), eventRecord.getEmail());
                            } else {
                                System.out.println("delete failed");
                            }
                        } else {
                            System.out.println("some error occured");
                        }
                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            } catch (IOException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
            try {
                // Shared add phase. Rows that fail stay "a" for the next run.
                ArrayList<EventRecord> addRecords = EventStore.getEventsBySyncStatus("a");
                if (addRecords != null) {
                    for (EventRecord eventRecord : addRecords) {
                        if (TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        String ics = "\n";
                        // A null calendar leaves the row unchanged for a later attempt.
                        Calendar eventCal = AttendeeUtils.buildIcsCalendar(context, email, eventRecord);
                        if (eventCal != null) {
                            ics = eventCal.toString();
                            // Differs from the own-calendar add by the "sha" operation, sharedFromUserId
                            // and the final true flag.
                            VIcs vIcs = CalendarWebService.addEventToServer(RequestURL, email, authKey, "sha", ics, eventRecord.getServerCalendarId(), eventRecord.getSharedFromUserId(), true);
                            if (vIcs != null) {
                                // The server's new event id and last-update stamp are stored
                                // before the row becomes "s", as in the own-calendar add.
                                eventRecord.setServerEventId("" + vIcs.getEventId());
                                eventRecord.setLastUpdatedOn(vIcs.getLastUpdateOn());
                            } else {
                                System.out.println("some error occured");
                                // Skipping leaves the row at "a" and the device marker unchanged.
                                continue;
                            }
                            eventRecord.setSyncedStatus("s");
                            // The row is found by its local id because its server event id was
                            // only just set.
                            long id2 = EventStore.updateEventByLocalId(eventRecord, application, "update_sync");
                            if (id2 > 0) {
                                System.out.println("insert success");
                                // The device marker is cleared only after the stored row reached
                                // "s".
                                int ret1 = AttendeeUtils.markDirtyResolved(context, eventRecord.getEventId(), eventRecord.getLocalCalendarId(), eventRecord.getEmail(), eventRecord.getAccountType());

                                if (ret1 > 0) {
                                    System.out.println("DIRTY SUCCESSFULLY UPDATED");
                                } else {
                                    System.out.println("DIRTY NOT UPDATED");
                                }
                            } else {
                                System.out.println("insert failed");
                            }

                        } else {
                            System.out.println("error in ics creation");
                        }
                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
            try {
                // Shared update phase. Only a non-null server reply moves a row from "u" to "s".
                ArrayList<EventRecord> updateRecords = EventStore.getEventsBySyncStatus("u");
                if (updateRecords != null) {
                    for (EventRecord eventRecord : updateRecords) {
                        if (TextUtils.isEmpty(eventRecord.getSharedFromUserId())) continue;
                        // Get ICS Event
                        String ics = "\n";
                        // A null calendar leaves the row at "u".
                        Calendar eventCal = AttendeeUtils.buildIcsCalendar(context, email, eventRecord);
                        if (eventCal != null) {
                            VIcs vIcs = null;
                            try {
                                ics = eventCal.toString();
                                // Differs from the own-calendar update by the "shu" operation,
                                // sharedFromUserId and the true flag.
                                vIcs = CalendarWebService.updateEventOnServer(RequestURL, email, authKey, "shu", ics, eventRecord.getServerEventId(), eventRecord.getCalendarId(), eventRecord.getSharedFromUserId(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String exceptionAsString = ExceptionUtils.stackTraceToString(e);

                                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                            }
                            // Only the last-update stamp changes; the stored server event id is
                            // kept.
                            if (vIcs != null) {
                                eventRecord.setLastUpdatedOn(vIcs.getLastUpdateOn());
                                eventRecord.setSyncedStatus("s");
                                // If this update fails, the row stays "u" and the device marker is
                                // left set.
                                long id = EventStore.updateEventByLocalId(eventRecord, application, "update_sync");
                                if (id > 0) {
                                    System.out.println("update success");
                                    int ret1 = AttendeeUtils.markDirtyResolved(context, eventRecord.getEventId(), eventRecord.getLocalCalendarId(), eventRecord.getEmail(), eventRecord.getAccountType());

                                    if (ret1 > 0) {
                                        System.out.println("DIRTY SUCCESSFULLY UPDATED");
                                    } else {
                                        System.out.println("DIRTY NOT UPDATED");
                                    }
                                } else {
                                    System.out.println("update failed");
                                }
                            } else {
                                System.out.println("some error in webservice ics");
                            }

                        } else {
                            System.out.println("error in ics creation");
                        }
                    }
                }
            } catch (UnavailableStorageException e) {
                e.printStackTrace();
                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        // Logged after the outer try, so it is written even when an exception was caught.
        logErrorToFirebase(new Date(), "Local to server shared Run Successfully", Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * Brings server changes for the user's own calendars onto the device. It fetches each server
     * calendar's event id list and deletes calendars the server no longer lists or that have no
     * events. It creates device calendars that are missing, saves new, changed and removed ids as
     * "a", "u" and "d" rows, fetches details for new and changed ids, then runs the add, update
     * and delete helpers. The instance fields carry the per-calendar state through the loop and
     * are read by those helpers.
     */
    public void syncServerToLocal(Context context, String RequestURL, String email, String authKey, String accountType, Application application, FirebaseAnalytics syncAnalticis, String androidID) {
        try {
            // Setup failures here are only printed, not passed to logErrorToFirebase.
            loadRemoteConfig(email);
            EventStore.initializeInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
        }
        try {
            logErrorToFirebase(new Date(), "Server To local Start", Thread.currentThread().getStackTrace()[2].getLineNumber());
            // syncServerToLocalShared reuses the same fields, so each run resets them before use.
            // Two runs on one instance at the same time would overwrite each other's state.
            calendarsToAdd = new ArrayList<>();

            deletedCalendars = new ArrayList<>();
            localCalendars = new ArrayList<>();
            localCalendarId = 0;
            sharedCalendars = new ArrayList<>();
            sharedCalendarsToAdd = new ArrayList<>();

            // The androidID goes with the ids request. A null reply skips all pruning, leaves
            // sharedCalendars empty, and so skips every later step except the reload of stored
            // calendars.
            serverCalendars = CalendarWebService.fetchCalendarEventIds(RequestURL, email, authKey, "ids_v2", androidID);

            if (serverCalendars != null) {

                logErrorToFirebase(new Date(), " Total ids " + serverCalendars.size(), Thread.currentThread().getStackTrace()[2].getLineNumber());

                // A non-null but empty list counts as "no calendars on the server" and leads to
                // the branch that deletes every stored calendar.
                if (serverCalendars.size() > 0) {
                    for (int i = 0; i < serverCalendars.size(); i++) {
                        ArrayList<VIcs.EventIdPair> list_eventIds = serverCalendars.get(i).getList_eventIds();
                        // Only calendars with at least one event id are synced. Any other calendar
                        // is deleted from the device and the store.
                        if ((list_eventIds != null) && (list_eventIds.size() > 0)) {
                            sharedCalendars.add(serverCalendars.get(i));
                            logErrorToFirebase(new Date(), "Events in " + serverCalendars.get(i).getCalendarName() + " " + sharedCalendars.size(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                        } else {
                            // The helper is given the server calendar id, matching the column [0]
                            // value used by the other deletion calls.
                            AttendeeUtils.deleteLocalCalendar(context, serverCalendars.get(i).getCalendarId());
                            EventStore.deleteEventsByCalendarId(serverCalendars.get(i).getCalendarId());
                            logErrorToFirebase(new Date(), "Deleted Calendar Name - " + serverCalendars.get(i).getCalendarName(), Thread.currentThread().getStackTrace()[2].getLineNumber());

                            for (int j = 0; j < localCalendars.size(); j++) {
                                String[] localCalendar = localCalendars.get(j);
                                if (serverCalendars.get(i).getCalendarId().equals(localCalendar[0])) {
                                    deletedCalendars.add(localCalendar);
                                    break;
                                }
                            }

                            if ((deletedCalendars != null) && (deletedCalendars.size() > 0)) {
                                localCalendars.removeAll(deletedCalendars);
                                deletedCalendars.clear();
                            }
                        }
                    }
                } else {
                    // delete all calendars
                    localCalendars = EventStore.getLocalCalendars(email);
                    for (int j = 0; j < localCalendars.size(); j++) {
                        String[] localCalendar = localCalendars.get(j);
                        // Delete these Local Calendars from Calendar and Database
                        logErrorToFirebase(new Date(),
                                "Deleted Calendars from Phone and database Because server event ids list size 0 - " + localCalendar[2],
                                Thread.currentThread().getStackTrace()[2].getLineNumber());
                        AttendeeUtils.deleteLocalCalendar(context, localCalendar[0]);
                        EventStore.deleteEventsByCalendarId(localCalendar[0]);
                    }
                }
            }

            // Reloaded from the store after the deletions above, so it reflects what is stored
            // now.
            localCalendars = EventStore.getLocalCalendars(email);

            // A stored row is kept when its id [0] matches a server calendar that has events. The
            // break stops one row from being added twice.
            for (int i = 0; i < localCalendars.size(); i++) {
                String[] lCal = localCalendars.get(i);
                for (int j = 0; j < sharedCalendars.size(); j++) {
                    if (sharedCalendars.get(j).getCalendarId().equals(lCal[0])) {
                        calendarsToAdd.add(lCal);
                        break;
                    }
                }
            }
            logErrorToFirebase(new Date(), "Calendar to be added " + calendarsToAdd.size() + " " + localCalendars.size(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            // When no stored row matches, this block is skipped: no stored calendar is deleted and
            // localCalendars keeps every row.
            if ((calendarsToAdd != null) && (calendarsToAdd.size() > 0)) {
                for (int i = 0; i < localCalendars.size(); i++) {
                    String[] lCal = localCalendars.get(i);
                    // String arrays use identity equality, which works here only because
                    // calendarsToAdd holds the very array objects taken from localCalendars.
                    if (!calendarsToAdd.contains(localCalendars.get(i))) {
                        //Delete these Local Calendars from Calendar and Database
                        logErrorToFirebase(new Date(), "Deleted Calendars from Phone and database because local calendar id not exist in api data - " + lCal[2], Thread.currentThread().getStackTrace()[2].getLineNumber());
                        AttendeeUtils.deleteLocalCalendar(context, lCal[0]);
                        EventStore.deleteEventsByCalendarId(lCal[0]);
                    }
                }
                // From here on localCalendars holds only the rows that match server calendars with
                // events.
                localCalendars.clear();
                localCalendars.addAll(calendarsToAdd);
            }
            logErrorToFirebase(new Date(), "Total Calendars - : " + joinCalendarNames(sharedCalendars) + " - >  " + localCalendars.size()
                    , Thread.currentThread().getStackTrace()[2].getLineNumber());

            if ((sharedCalendars != null) && (sharedCalendars.size() > 0)) {
                for (int i = 0; i < sharedCalendars.size(); i++) {
                    VIcs vIcs = sharedCalendars.get(i);
                    // A new array per calendar keeps each fetch limited to that calendar's ids.
                    pendingJson = new JSONArray();
                    if (localCalendars.size() > 0) {
                        for (int j = 0; j < localCalendars.size(); j++) {
                            String[] lCal = localCalendars.get(j);
                            // Matched by id [0] alone, so a calendar renamed on the server keeps
                            // its device calendar.
                            if (lCal[0].equals(vIcs.getCalendarId())) {
                                // Calendar found
                                vIcs.setLocal_phcalendarId(lCal[1]);
                                // Column [1] is parsed as an integer. A non-numeric value throws,
                                // and the outer catch ends the run, including the helper calls at
                                // the end.
                                if (!TextUtils.isEmpty(lCal[1])) {
                                    localCalendarId = Integer.parseInt(lCal[1]);
                                }
                                calendarFound = true;
                                break;
                            }
                        }
                        // A calendar with no stored row is created on the device only when the
                        // store has no event under its id. Otherwise its device id is left as it
                        // was.
                        if (!calendarFound) {
                            // Create local calendar
                            if (!EventStore.hasCalendarEvent(vIcs.getCalendarId(), email)) {
                                // The returned device calendar id is kept both as a number for the
                                // fetch request and as text on vIcs for the rows saved below.
                                localCalendarId = AttendeeUtils.createLocalCalendar(context,
                                        email,
                                        accountType,
                                        vIcs,
                                        application);

                                vIcs.setLocal_phcalendarId("" + localCalendarId);
                                logErrorToFirebase(new Date(), "Create new Account - " + vIcs.getCalendarName() + "-" + email, Thread.currentThread().getStackTrace()[2].getLineNumber());
                            }
                        } else {
                            logErrorToFirebase(new Date(), "Calendar alerady exists " + vIcs.getCalendarName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                        }
                    } else {

                        if (!EventStore.hasCalendarEvent(vIcs.getCalendarId(), email)) {
                            // No Local Calendars, Create new Local Calendars
                            localCalendarId = AttendeeUtils.createLocalCalendar(
                                    context,
                                    email,
                                    accountType,
                                    vIcs, application);

                            vIcs.setLocal_phcalendarId("" + localCalendarId);
                            logErrorToFirebase(new Date(), "Create new Account - " + vIcs.getCalendarName() + "-" + email, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        } else {
                            logErrorToFirebase(new Date(), "Calendar alerady exists2 " + vIcs.getCalendarName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                        }
                    }
                    // Cleared after the check so the next calendar is not treated as found.
                    calendarFound = false;
                    // These two lists are built only for the log line below. It shows the server
                    // ids next to each stored id [0] with its status [2].
                    ArrayList<String> calendarEvents = new ArrayList<>();
                    ArrayList<String> dbEventIds = new ArrayList<>();
                    for (int j = 0; j < vIcs.getList_eventIds().size(); j++) {
                        calendarEvents.add(vIcs.getList_eventIds().get(j).calendarEventId);
                    }

                    // Stored id rows for this calendar. The empty second argument is the same in
                    // both server-to-local methods.
                    ArrayList<String[]> eventIdsLocal = EventStore.getEventIds(application, "", vIcs.getCalendarId(), email);

                    for (int j = 0; j < eventIdsLocal.size(); j++) {
                        dbEventIds.add("id - " + eventIdsLocal.get(j)[0] + " synced_status - " + eventIdsLocal.get(j)[2]);
                    }
                    logErrorToFirebase(new Date(), "Catch event for calendar - " + vIcs.getCalendarName() + "  - CalendarId  - " + vIcs.getCalendarId() + " - Server Events - " + calendarEvents + " **  Db EventIds  " + dbEventIds,
                            Thread.currentThread().getStackTrace()[2].getLineNumber());
                    StringBuilder insertedIds = new StringBuilder();
                    if (vIcs.getList_eventIds() == null) {
                        vIcs.setList_eventIds(new ArrayList<>());
                    }
                    if (vIcs.getList_eventIds() != null) {
                        // Each pair returned is saved as an "a" row and later queued for a detail
                        // fetch.
                        ArrayList<VIcs.EventIdPair> newIds = AttendeeUtils.getNewEventIds(vIcs.getList_eventIds(), eventIdsLocal);
                        for (int k = 0; k < newIds.size(); k++) {
                            // Insert new Events
                            VIcs.EventIdPair idPair = newIds.get(k);
                            // The pair's localEventId goes in the slot that syncLocalToServer
                            // fills with lastUpdatedOn, and the device event id slot is left
                            // empty. The device calendar id comes from vIcs as set above.
                            EventStore.saveServerEventId(idPair.getCalendarEventId(), "", idPair.localEventId, vIcs.getCalendarId(), vIcs.getCalendarName(), "a", vIcs.getLocal_phcalendarId(), application, email, "", "");
                            insertedIds.append(" " + idPair.getCalendarEventId());
                        }
                        logErrorToFirebase(new Date(), "new event list " + newIds.size() + " event ids " + insertedIds, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        // The same builder is reused for each list's log line, so it is emptied
                        // after every line.
                        insertedIds.setLength(0);

                        // The stored rows come first here, the reverse of the order used for new
                        // and updated ids.
                        ArrayList<VIcs.EventIdPair> deletedIds = AttendeeUtils.getDeletedEventIds(eventIdsLocal, vIcs.getList_eventIds());
                        for (int k = 0; k < deletedIds.size(); k++) {
                            // Update event in local db saying its deleted and deletefrom mobile calendarsysmc
                            VIcs.EventIdPair idPair = deletedIds.get(k);
                            // The row is saved as "d" and then marked deleted. No detail fetch is
                            // needed, so these ids are not queued.
                            EventStore.saveServerEventId(idPair.getCalendarEventId(), "",
                                    idPair.localEventId,
                                    vIcs.getCalendarId(),
                                    vIcs.getCalendarName(),
                                    "d",
                                    vIcs.getLocal_phcalendarId(), application, email, "", "");
                            EventStore.markEventAsDeleted(idPair, "d", email);

                            insertedIds.append(" " + idPair.getCalendarEventId());
                        }
                        logErrorToFirebase(new Date(), "del event list " + deletedIds.size() + " Event ids " + insertedIds, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        insertedIds.setLength(0);

                        // Each pair returned is saved as a "u" row and queued after the new ids.
                        ArrayList<VIcs.EventIdPair> updateEvents = AttendeeUtils.getUpdatedEventIds(vIcs.getList_eventIds(), eventIdsLocal);
                        if (updateEvents.size() > 0) {
                            for (int k = 0; k < updateEvents.size(); k++) {
                                VIcs.EventIdPair idPair = updateEvents.get(k);
                                EventStore.saveServerEventId(idPair.getCalendarEventId(), "",
                                        idPair.localEventId,
                                        vIcs.getCalendarId(),
                                        vIcs.getCalendarName(),
                                        "u",
                                        vIcs.getLocal_phcalendarId(),
                                        application, email, "", "");

                                insertedIds.append(" " + idPair.getCalendarEventId());
                            }
                        }
                        logErrorToFirebase(new Date(), "update event list " + updateEvents.size() + " Event ids " + insertedIds, Thread.currentThread().getStackTrace()[2].getLineNumber());
                        insertedIds.setLength(0);

                        // New ids are queued first and updated ids after them. For example, new
                        // ids 11 and 12 with update 7 send [11, 12, 7].
                        if (newIds.size() > 0) {
                            for (int k = 0; k < newIds.size(); k++) {
                                pendingJson.put(newIds.get(k).getCalendarEventId());
                            }
                        }

                        if (updateEvents.size() > 0) {
                            for (int k = 0; k < updateEvents.size(); k++) {
                                pendingJson.put(updateEvents.get(k).getCalendarEventId());
                            }
                        }
                        logErrorToFirebase(new Date(), "array 2 " + pendingJson.length(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                        // Fetch Event Data
                        if (pendingJson.length() > 0) {
                            System.out.println(pendingJson.toString());
                            try {
                                Log.d(TAG, "Cal_name: " + vIcs.getCalendarName() + "\ngetLocal_calId: "
                                        + localCalendarId
                                        + "\ngetLocal_phcalendarId: "
                                        + vIcs.getLocal_phcalendarId());
                                logErrorToFirebase(new Date(), "Cal_name: " + vIcs.getCalendarName() + "\ngetLocal_calId: "
                                                + localCalendarId
                                                + "\ngetLocal_phcalendarId: "
                                                + vIcs.getLocal_phcalendarId(),
                                        Thread.currentThread().getStackTrace()[2].getLineNumber());

                                // The device calendar id, operation "dt" and the queued ids go to
                                // the server. The reply holds one record per event with its full
                                // text.
                                remoteIcs = CalendarWebService.fetchCalendarEvents(RequestURL, "" + localCalendarId,
                                        email, authKey, "dt",
                                        pendingJson);
                                logErrorToFirebase(new Date(), "DT response " + (remoteIcs == null ? "null" : remoteIcs.size()), Thread.currentThread().getStackTrace()[2].getLineNumber());
                                // A null or empty reply leaves the rows saved above as they are
                                // for this run.
                                if ((remoteIcs != null) && (remoteIcs.size() > 0)) {
                                    System.out.println(remoteIcs.size());

                                    for (int p = 0; p < remoteIcs.size(); p++) {
                                        VIcs remoteRecord = remoteIcs.get(p);

                                        String calendarEventId = String.valueOf(remoteRecord.getEventId());
                                        // The server event id returned is mapped back through the
                                        // new and updated pair lists to the local id used when
                                        // parsing.
                                        String eventIdLocal = AttendeeUtils.findEventLocalId(
                                                calendarEventId,
                                                newIds, updateEvents);

                                        System.out.println(calendarEventId + ", " + eventIdLocal);

                                        // A null name or device calendar id throws here. The catch
                                        // below then skips the rest of this calendar's records,
                                        // and the loop moves on to the next calendar.
                                        Log.d(TAG, "Calendar Name : "
                                                + remoteRecord.getCalendarName().trim()
                                                + " -  \nLocal PcalendarId  : "
                                                + remoteRecord.getLocal_phcalendarId().trim()
                                                + "\n\n");
                                        logErrorToFirebase(new Date(), "Parse Cal  "
                                                        + remoteRecord.getCalendarName().trim()
                                                        + " -  \nLocal PcalendarId  : "
                                                        + remoteRecord.getLocal_phcalendarId().trim()
                                                        + "\n\n",
                                                Thread.currentThread().getStackTrace()[2].getLineNumber());

                                        // The three empty strings are the sharing address, sharing
                                        // user id and permission, which own calendars do not have.
                                        ArrayList<EventRecord> eventRec = AttendeeUtils.parseEventRecords(email, remoteRecord.getEventDetail().trim(),
                                                remoteRecord.getLocal_phcalendarId(),
                                                remoteRecord.getCalendarId(),
                                                remoteRecord.getCalendarName(),
                                                remoteRecord.getEventId(),
                                                eventIdLocal,
                                                remoteRecord.getLastUpdateOn(),
                                                "", "", "");
                                        logErrorToFirebase(new Date(), "after Parse Cal1   " + eventRec.size(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                                        insertedIds.setLength(0);
                                        if (eventRec.size() > 0) {
                                            for (int q = 0; q < eventRec.size(); q++) {
                                                EventRecord eventRecord = eventRec.get(q);
                                                eventRecord.setEmail(email);
                                                // Records parsed as "a" are inserted field by field.
                                                // All others update the existing row in "update_all"
                                                // mode.
                                                if (eventRecord.getSyncedStatus().equalsIgnoreCase("a")) {
                                                    EventStore.insertEventFromValues("" + eventRecord.getEventId(), eventRecord.getServerEventId(), eventRecord.getServerEventTitle(), eventRecord.getServerEventDescription(), email, eventRecord.getLastUpdatedOn(), eventRecord.getServerEventDtstart(), eventRecord.getServerEventDtend(), eventRecord.getServerEventRrule(), eventRecord.getServerEventRdate(), eventRecord.getServerEventLocation(), eventRecord.getServerEventAttendeeEmail(), eventRecord.getServerEventAttendeeName(), eventRecord.getEventGuestCanModify(), eventRecord.getEventGuestCanInviteOthers(), eventRecord.getEventTimezone(), eventRecord.getEventOrganizer(), eventRecord.getEventAllday(), eventRecord.getEventAvailability(), eventRecord.getEventGuestCanSeeGuest(), eventRecord.getCalendarId(), eventRecord.getCalendarName(), eventRecord.getCalendarId(), eventRecord.getCalendarName(), eventRecord.getSyncedStatus(), eventRecord.getLocalCalendarId(), accountType, application, "", "", "");
                                                    insertedIds.append(" A " + eventRecord.getEventId());
                                                } else {
                                                    // A storage failure here is caught below and ends
                                                    // this calendar's remaining records.
                                                    EventStore.updateEvent(eventRecord, application, "update_all", accountType);
                                                    insertedIds.append(" U " + eventRecord.getEventId());
                                                }
                                            }
                                            logErrorToFirebase(new Date(), "INsert/updated Events  " + insertedIds, Thread.currentThread().getStackTrace()[2].getLineNumber());
                                            insertedIds.setLength(0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                            }
                        }
                        logErrorToFirebase(new Date(), "Get All Event IDS Successfully ", Thread.currentThread().getStackTrace()[2].getLineNumber());
                    }

                }
                // The helpers run only after every calendar's rows have been saved. They receive
                // this instance, and so its fields and logger. They run in the order add, update,
                // delete, and only when at least one server calendar had events.
                EventAdder.addEvents(context, application, accountType, this);
                EventUpdater.updateEvents(context, application, accountType, this);
                EventDeleter.deleteEvents(context, application, accountType, this);

            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        // Logged after the outer try, so it appears even when the run stopped early.
        logErrorToFirebase(new Date(), "Server To local Run Successfully", Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * The shared version of syncServerToLocal. It works from stored shared calendar rows and uses
     * the "shids_v2" and "shdt" requests, and it creates device calendars with
     * createSharedLocalCalendar. Every saved and parsed row carries the calendar's sharing
     * address, sharing user id and permission. It also resets all shared calendars when any
     * permission changed.
     */
    public void syncServerToLocalShared(Context context, String RequestURL, String email, String authKey, String accountType, Application application, String androidID) {
        try {
            loadRemoteConfig(email);
            EventStore.initializeInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        try {
            // These fields are shared with syncServerToLocal and are reset so that nothing carries
            // over from another run.
            serverCalendars = new ArrayList<>();
            localCalendarId = 0;
            remoteIcs = new ArrayList<>();
            localCalendars = new ArrayList<>();

            // Unlike the own-calendar method, the stored rows are loaded before pruning, so the
            // search below can find rows for calendars that have no events.
            localCalendars = EventStore.getSharedCalendars(email);
            calendarsToAdd = new ArrayList<>();

            deletedCalendars = new ArrayList<>();
            permissionChanged = new ArrayList<>();
            sharedCalendars = new ArrayList<>();
            sharedCalendarsToAdd = new ArrayList<>();

            // A null reply skips pruning and leaves sharedCalendars empty, so nothing after the
            // reconciliation is run.
            serverCalendars = CalendarWebService.fetchSharedCalendarEventIds(RequestURL, email, authKey, "shids_v2", androidID);

            if (serverCalendars != null) {
                if (serverCalendars.size() > 0) {
                    for (int i = 0; i < serverCalendars.size(); i++) {
                        ArrayList<VIcs.EventIdPair> list_eventIds = serverCalendars.get(i).getList_eventIds();
                        if ((list_eventIds != null) && (list_eventIds.size() > 0)) {
                            sharedCalendars.add(serverCalendars.get(i));
                        } else {
                            AttendeeUtils.deleteLocalCalendar(context, serverCalendars.get(i).getCalendarId());
                            EventStore.deleteEventsByCalendarId(serverCalendars.get(i).getCalendarId());
                            // Without a break, every row with a matching id [0] is collected. Only
                            // the first one collected is then taken out of localCalendars.
                            for (int j = 0; j < localCalendars.size(); j++) {
                                String[] localCalendar = localCalendars.get(j);
                                if (serverCalendars.get(i).getCalendarId().equals(localCalendar[0])) {
                                    deletedCalendars.add(localCalendar);
                                }
                            }

                            if ((deletedCalendars != null) && (deletedCalendars.size() > 0)) {
                                localCalendars.remove(deletedCalendars.get(0));
                                deletedCalendars.clear();
                            }
                        }
                    }
                } else {
                    // delete all calendars
                    for (int j = 0; j < localCalendars.size(); j++) {
                        String[] localCalendar = localCalendars.get(j);
                        // Delete these Local Calendars from Calendar and Database
                        AttendeeUtils.deleteLocalCalendar(context, localCalendar[0]);
                        EventStore.deleteEventsByCalendarId(localCalendar[0]);
                    }
                }
            }
            // Stored rows kept are those whose id [0] matches a server calendar that has events.
            for (int i = 0; i < localCalendars.size(); i++) {
                String[] lCal = localCalendars.get(i);
                for (int j = 0; j < sharedCalendars.size(); j++) {
                    if (sharedCalendars.get(j).getCalendarId().equals(lCal[0])) {
                        calendarsToAdd.add(lCal);
                        break;
                    }
                }
            }
            if ((calendarsToAdd != null) && (calendarsToAdd.size() > 0)) {
                for (int i = 0; i < localCalendars.size(); i++) {
                    String[] lCal = localCalendars.get(i);
                    // Identity equality on String arrays, which works because calendarsToAdd holds
                    // the same objects as localCalendars.
                    if (!calendarsToAdd.contains(localCalendars.get(i))) {
                        //Delete these Local Calendars from Calendar and Database
                        AttendeeUtils.deleteLocalCalendar(context, lCal[0]);
                        EventStore.deleteEventsByCalendarId(lCal[0]);
                    }
                }
                localCalendars.clear();
                localCalendars.addAll(calendarsToAdd);
            }
            // The server permission is compared with column [5] of each matching stored row. The
            // break leaves only the inner loop.
            if (sharedCalendars != null && sharedCalendars.size() > 0) {
                for (int i = 0; i < sharedCalendars.size(); i++) {
                    for (int j = 0; j < localCalendars.size(); j++) {
                        String[] lCal = localCalendars.get(j);
                        if (sharedCalendars.get(i).getCalendarId().equals(lCal[0])) {
                            if (!sharedCalendars.get(i).getPermission().equals(lCal[5])) {
                                permissionChanged.add(lCal);
                                break;
                            }
                        }
                    }
                }
                // One changed permission removes every remaining shared calendar, not just the one
                // that changed. For example, if one of three differs, all three are deleted and
                // localCalendars is left empty, so each is recreated below with the server's
                // current values.
                if ((permissionChanged != null) && (permissionChanged.size() > 0)) {
                    for (int i = 0; i < localCalendars.size(); i++) {
                        String[] lCal = localCalendars.get(i);
                        AttendeeUtils.deleteLocalCalendar(context, lCal[0]);
                        EventStore.deleteEventsByCalendarId(lCal[0]);
                    }
                    localCalendars.clear();
                    permissionChanged.clear();
                }
            }

            logErrorToFirebase(new Date(), "Total Shared  Calendars - : " + joinCalendarNames(sharedCalendars) + " - >  "
                    , Thread.currentThread().getStackTrace()[2].getLineNumber());

            if ((sharedCalendars != null) && (sharedCalendars.size() > 0)) {
                for (int i = 0; i < sharedCalendars.size(); i++) {
                    VIcs vIcs = sharedCalendars.get(i);
                    // A new array per calendar keeps each shared fetch limited to its own ids.
                    pendingJson = new JSONArray();
                    if (localCalendars.size() > 0) {
                        for (int j = 0; j < localCalendars.size(); j++) {
                            String[] lCal = localCalendars.get(j);
                            // Same id [0] match as in syncServerToLocal.
                            if (lCal[0].equals(vIcs.getCalendarId())) {
                                // Calendar found
                                vIcs.setLocal_phcalendarId(lCal[1]);
                                // A non-numeric column [1] throws, and the outer catch ends the
                                // whole shared run.
                                if (!TextUtils.isEmpty(lCal[1])) {
                                    localCalendarId = Integer.parseInt(lCal[1]);
                                }
                                calendarFound = true;
                                break;
                            }
                        }
                        // A shared calendar with no stored row is created only when the store has
                        // no event under its id.
                        if (!calendarFound) {
                            // Create local calendar and add it to the local device only if not added previously
                            if (!EventStore.hasCalendarEvent(vIcs.getCalendarId(), email)) {
                                localCalendarId = AttendeeUtils.createSharedLocalCalendar(context,
                                        email,
                                        accountType,
                                        vIcs,
                                        application);
                                vIcs.setLocal_phcalendarId("" + localCalendarId);
                            }
                        }
                    } else {
                        // Reached whenever no stored row remains, including right after a
                        // permission reset. Creation here does not consult hasCalendarEvent.
                        if (localCalendars.size() == 0 && sharedCalendars.size() > 0) {
                            // No Local Calendars, Create new Local Calendars
                            localCalendarId = AttendeeUtils.createSharedLocalCalendar(
                                    context,
                                    email,
                                    accountType,
                                    vIcs,
                                    application);

                            vIcs.setLocal_phcalendarId("" + localCalendarId);
                        } else {
                            if (!EventStore.hasCalendarEvent(vIcs.getCalendarId(), email)) {
                                localCalendarId = AttendeeUtils.createSharedLocalCalendar(
                                        context,
                                        email,
                                        accountType,
                                        vIcs,
                                        application);

                                vIcs.setLocal_phcalendarId("" + localCalendarId);
                            }
                        }
                    }
                    // Cleared so that the next shared calendar starts unmatched.
                    calendarFound = false;
                    // Stored id rows for this shared calendar, passed to the same new, deleted and
                    // updated comparisons as in the own-calendar method.
                    ArrayList<String[]> eventIdsLocal = EventStore.getEventIds(application, "", vIcs.getCalendarId(), email);
                    if (vIcs.getList_eventIds() == null) {
                        vIcs.setList_eventIds(new ArrayList<>());
                    }
                    if (vIcs.getList_eventIds() != null) {
                        ArrayList<VIcs.EventIdPair> newIds = AttendeeUtils.getNewEventIds(vIcs.getList_eventIds(), eventIdsLocal);
                        for (int k = 0; k < newIds.size(); k++) {
                            // Insert new Events
                            VIcs.EventIdPair idPair = newIds.get(k);
                            // The sharing fields come from vIcs, so new rows carry a sharing user
                            // id. syncSharedLocalToServer relies on that to treat them as shared.
                            EventStore.saveServerEventIdWithPermission(idPair.getCalendarEventId(), "", idPair.localEventId, vIcs.getCalendarId(), vIcs.getCalendarName(), "a", vIcs.getLocal_phcalendarId(), application, email, vIcs.getSharedFromEmailId(), vIcs.getSharedFromUserId(), vIcs.getPermission());
                        }
                        ArrayList<VIcs.EventIdPair> deletedIds = AttendeeUtils.getDeletedEventIds(eventIdsLocal, vIcs.getList_eventIds());
                        for (int k = 0; k < deletedIds.size(); k++) {
                            // Update event in local db saying its deleted and deletefrom mobile calendarsysmc
                            VIcs.EventIdPair idPair = deletedIds.get(k);
                            // Saved as "d" with the sharing fields and then marked deleted. These
                            // ids are not queued for a fetch.
                            EventStore.saveServerEventIdWithPermission(idPair.getCalendarEventId(), "", idPair.localEventId, vIcs.getCalendarId(), vIcs.getCalendarName(), "d", vIcs.getLocal_phcalendarId(), application, email, vIcs.getSharedFromEmailId(), vIcs.getSharedFromUserId(), vIcs.getPermission());

                            EventStore.markEventAsDeleted(idPair, "d", email);

                        }
                        ArrayList<VIcs.EventIdPair> updateEvents = AttendeeUtils.getUpdatedEventIds(vIcs.getList_eventIds(), eventIdsLocal);
                        if (updateEvents.size() > 0) {
                            for (int k = 0; k < updateEvents.size(); k++) {
                                VIcs.EventIdPair idPair = updateEvents.get(k);
                                // Changed events are saved as "u" with the calendar's current
                                // sharing fields and permission.
                                EventStore.saveServerEventIdWithPermission(idPair.getCalendarEventId(), "", idPair.localEventId, vIcs.getCalendarId(), vIcs.getCalendarName(), "u", vIcs.getLocal_phcalendarId(), application, email, vIcs.getSharedFromEmailId(), vIcs.getSharedFromUserId(), vIcs.getPermission());
                            }
                        }
                        // New ids are queued before updated ones, as in the own-calendar method.
                        if (newIds.size() > 0) {
                            for (int k = 0; k < newIds.size(); k++) {
                                pendingJson.put(newIds.get(k).getCalendarEventId());
                            }
                        }
                        if (updateEvents.size() > 0) {
                            for (int k = 0; k < updateEvents.size(); k++) {
                                pendingJson.put(updateEvents.get(k).getCalendarEventId());
                            }
                        }
                        // Fetch Event Data
                        if (pendingJson.length() > 0) {
                            System.out.println(pendingJson.toString());
                            try {
                                Log.d(TAG, "Cal_name:Shared " + vIcs.getCalendarName() + "\ngetLocal_calId: " + localCalendarId + "\ngetLocal_phcalendarId: " + vIcs.getLocal_phcalendarId());
                                // The shared fetch uses operation "shdt" and also sends the
                                // calendar's sharing user id.
                                remoteIcs = CalendarWebService.fetchSharedCalendarEvents(RequestURL, "" + localCalendarId, email, authKey, "shdt", pendingJson, vIcs.getSharedFromUserId());
                                if ((remoteIcs != null) && (remoteIcs.size() > 0)) {
                                    System.out.println(remoteIcs.size());

                                    for (int p = 0; p < remoteIcs.size(); p++) {
                                        VIcs remoteRecord = remoteIcs.get(p);

                                        String calendarEventId = String.valueOf(remoteRecord.getEventId());
                                        String eventIdLocal = AttendeeUtils.findEventLocalId(
                                                calendarEventId,
                                                newIds, updateEvents);

                                        System.out.println(calendarEventId + ", " + eventIdLocal);


                                        // Passing the calendar's sharing fields makes every parsed
                                        // record a shared record.
                                        ArrayList<EventRecord> eventRec = AttendeeUtils.parseEventRecords(email, remoteRecord.getEventDetail().trim(),
                                                remoteRecord.getLocal_phcalendarId(),
                                                remoteRecord.getCalendarId(),
                                                remoteRecord.getCalendarName(),
                                                remoteRecord.getEventId(),
                                                eventIdLocal,
                                                remoteRecord.getLastUpdateOn(),
                                                vIcs.getSharedFromEmailId(), vIcs.getSharedFromUserId(), vIcs.getPermission());
                                        if (eventRec.size() > 0) {
                                            for (int q = 0; q < eventRec.size(); q++) {
                                                EventRecord eventRecord = eventRec.get(q);
                                                eventRecord.setEmail(email);
                                                if (eventRecord.getSyncedStatus().equalsIgnoreCase("a")) {
                                                    // Passes sharedFromEmailId, sharedFromUserId and permission where the
                                                    // own-calendar sync passes empty strings.
                                                    EventStore.insertEventFromValues("" + eventRecord.getEventId(), eventRecord.getServerEventId(), eventRecord.getServerEventTitle(), eventRecord.getServerEventDescription(), email, eventRecord.getLastUpdatedOn(), eventRecord.getServerEventDtstart(), eventRecord.getServerEventDtend(), eventRecord.getServerEventRrule(), eventRecord.getServerEventRdate(), eventRecord.getServerEventLocation(), eventRecord.getServerEventAttendeeEmail(), eventRecord.getServerEventAttendeeName(), eventRecord.getEventGuestCanModify(), eventRecord.getEventGuestCanInviteOthers(), eventRecord.getEventTimezone(), eventRecord.getEventOrganizer(), eventRecord.getEventAllday(), eventRecord.getEventAvailability(), eventRecord.getEventGuestCanSeeGuest(), eventRecord.getCalendarId(), eventRecord.getCalendarName(), eventRecord.getCalendarId(), eventRecord.getCalendarName(), eventRecord.getSyncedStatus(), eventRecord.getLocalCalendarId(), accountType, application, eventRecord.getSharedFromEmailId(), eventRecord.getSharedFromUserId(), eventRecord.getPermission());
                                                } else {
                                                    // Records not parsed as "a" update the existing row
                                                    // in "update_all" mode.
                                                    EventStore.updateEvent(eventRecord, application, "update_all", accountType);
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                String exceptionAsString = ExceptionUtils.stackTraceToString(e);
                                logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
                            }
                        }
                    }
                }
                // Shared adds use their own helper, which is not given this instance. Update and
                // delete use the same helpers as the own-calendar sync.
                EventAdder.addSharedEvents(context, application, accountType);
                EventUpdater.updateEvents(context, application, accountType, this);
                EventDeleter.deleteEvents(context, application, accountType, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionAsString = ExceptionUtils.stackTraceToString(e);
            logErrorToFirebase(new Date(), exceptionAsString, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        // Written after the outer try, so it is logged even when a failure was caught.
        logErrorToFirebase(new Date(), "Server to local shared Run Successfully", Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * Always writes the message to Logcat, and also to Firebase when errorLogRef is set. Callers
     * need not check whether remote logging is on.
     */
    public void logErrorToFirebase(Date date, String errorMessage, int lineNumber) {

        Log.i("DraviTia", "storeErrorInFirbaseDb : log " + errorMessage);
        Log.i("DraviTia", "storeErrorInFirbaseDb: " + errorLogRef);

        if (errorLogRef != null) {
            // The stamp uses the default locale with a 12-hour hour field ("hh") and an AM/PM
            // marker ("a"), down to milliseconds. It becomes the child key, so two messages in the
            // same millisecond share a key and the later write replaces the earlier one.
            String formattedDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss:SSS a").format(date);
            Map map = new HashMap<>();
            // The stored value is a one-entry map keyed by the same stamp. Its text holds the
            // reported line number, the stamp and the message.
            map.put(formattedDate, " Line Number  - " + lineNumber + " : " + formattedDate + "  : " + errorMessage);
            Task<Void> task = errorLogRef
                    .child(formattedDate)
                    .setValue(map);

            // Both listeners only log the outcome, so a failed write is never retried or reported
            // to the caller.
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Log.i("DraviTia", "task.isSuccessful() : " + task.isSuccessful());
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    Log.i("DraviTia", "onFailure ()  : " + e.getMessage());

                }
            });
        }


    }

}
