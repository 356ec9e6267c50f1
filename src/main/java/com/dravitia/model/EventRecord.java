/*
 * Carries one event as thirty-one independent String fields, each with a getter that returns it
 * and a setter that overwrites it. No field is derived from another and no setter parses its
 * value. Dates, recurrence rules, flags and ids therefore stay as the text the caller supplied,
 * and callers must parse them. The object is mutable and unsynchronized, so a record shared
 * between threads needs outside locking.
 */
package com.dravitia.model;

/**
 * One calendar event as the sync sees it: the columns of EventStore's server_calendar_events
 * table. Device events read by AttendeeUtils fill the same fields (eventId is the provider _ID,
 * localCalendarId the device calendar). Plain holder of String fields that start as null; no
 * setter checks its input. There is no equals, hashCode or toString override, so two records
 * compare by identity.
 */
public class EventRecord {

    /**
     * Kept separate from serverEventId, so a record can carry both ids at once and neither is
     * filled from the other.
     */
    private String eventId;
    private String serverEventId;
    private String email;
    /**
     * Free text; the class does not restrict which account types may appear.
     */
    private String accountType;
    private String serverEventTitle;
    private String serverEventDescription;
    /**
     * Held as text, so comparing two records' update times depends on the format the writer used,
     * not on this class.
     */
    private String lastUpdatedOn;
    /**
     * Start and end are independent Strings; nothing here checks that end follows start or that
     * both are set.
     */
    private String serverEventDtstart;
    private String serverEventDtend;
    /**
     * Recurrence rule and extra dates are stored verbatim; this class neither parses nor expands
     * them.
     */
    private String serverEventRrule;
    private String serverEventRdate;
    private String serverEventLocation;
    /**
     * One attendee email and one name, not a collection; the two fields are set separately and are
     * not kept in step.
     */
    private String serverEventAttendeeEmail;
    private String serverEventAttendeeName;
    /**
     * Time zone as text, with no check that it names a real zone.
     */
    private String eventTimezone;
    private String eventOrganizer;
    /**
     * Flag-like values (all-day, availability, guest rights) are Strings, not booleans or ints,
     * and the class does not fix which text means true.
     */
    private String eventAllday;
    private String eventAvailability;
    private String eventGuestCanModify;
    private String eventGuestCanInviteOthers;
    private String eventGuestCanSeeGuest;
    /**
     * Three calendar ids sit side by side: calendarId, serverCalendarId and localCalendarId; the
     * record never links or reconciles them.
     */
    private String calendarId;
    private String calendarName;
    /**
     * Server-side calendar id and name travel together but are set separately.
     */
    private String serverCalendarId;
    private String serverCalendarName;
    /**
     * Status text with no fixed set of values in this class.
     */
    private String syncedStatus;
    private String localCalendarId;
    /**
     * Stored apart from serverEventDtend; setting one does not update the other.
     */
    private String duration;
    /**
     * Sharing details; null until a caller sets them, and there is no flag besides these values.
     */
    private String sharedFromUserId;
    private String sharedFromEmailId;
    /**
     * Permission text; the record does not enforce it when other fields are changed.
     */
    private String permission;

    /**
     * Returns the stored reference, which is null when never set.
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Like every setter here, stores the argument as given, so null clears the field and the same
     * String may be shared by other records.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getServerEventId() {
        return serverEventId;
    }

    public void setServerEventId(String serverEventId) {
        this.serverEventId = serverEventId;
    }

    /**
     * Email has no format check; any text, including empty, is kept.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getServerEventTitle() {
        return serverEventTitle;
    }

    public void setServerEventTitle(String serverEventTitle) {
        this.serverEventTitle = serverEventTitle;
    }

    public String getServerEventDescription() {
        return serverEventDescription;
    }

    public void setServerEventDescription(String serverEventDescription) {
        this.serverEventDescription = serverEventDescription;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public String getServerEventDtstart() {
        return serverEventDtstart;
    }

    public void setServerEventDtstart(String serverEventDtstart) {
        this.serverEventDtstart = serverEventDtstart;
    }

    public String getServerEventDtend() {
        return serverEventDtend;
    }

    public void setServerEventDtend(String serverEventDtend) {
        this.serverEventDtend = serverEventDtend;
    }

    public String getServerEventRrule() {
        return serverEventRrule;
    }

    public void setServerEventRrule(String serverEventRrule) {
        this.serverEventRrule = serverEventRrule;
    }

    public String getServerEventRdate() {
        return serverEventRdate;
    }

    public void setServerEventRdate(String serverEventRdate) {
        this.serverEventRdate = serverEventRdate;
    }

    public String getServerEventLocation() {
        return serverEventLocation;
    }

    public void setServerEventLocation(String serverEventLocation) {
        this.serverEventLocation = serverEventLocation;
    }

    public String getServerEventAttendeeEmail() {
        return serverEventAttendeeEmail;
    }

    public void setServerEventAttendeeEmail(String serverEventAttendeeEmail) {
        this.serverEventAttendeeEmail = serverEventAttendeeEmail;
    }

    public String getServerEventAttendeeName() {
        return serverEventAttendeeName;
    }

    public void setServerEventAttendeeName(String serverEventAttendeeName) {
        this.serverEventAttendeeName = serverEventAttendeeName;
    }

    public String getEventTimezone() {
        return eventTimezone;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public String getEventOrganizer() {
        return eventOrganizer;
    }

    public void setEventOrganizer(String eventOrganizer) {
        this.eventOrganizer = eventOrganizer;
    }

    public String getEventAllday() {
        return eventAllday;
    }

    public void setEventAllday(String eventAllday) {
        this.eventAllday = eventAllday;
    }

    public String getEventAvailability() {
        return eventAvailability;
    }

    public void setEventAvailability(String eventAvailability) {
        this.eventAvailability = eventAvailability;
    }

    public String getEventGuestCanModify() {
        return eventGuestCanModify;
    }

    public void setEventGuestCanModify(String eventGuestCanModify) {
        this.eventGuestCanModify = eventGuestCanModify;
    }

    public String getEventGuestCanInviteOthers() {
        return eventGuestCanInviteOthers;
    }

    public void setEventGuestCanInviteOthers(String eventGuestCanInviteOthers) {
        this.eventGuestCanInviteOthers = eventGuestCanInviteOthers;
    }

    public String getEventGuestCanSeeGuest() {
        return eventGuestCanSeeGuest;
    }

    public void setEventGuestCanSeeGuest(String eventGuestCanSeeGuest) {
        this.eventGuestCanSeeGuest = eventGuestCanSeeGuest;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getServerCalendarId() {
        return serverCalendarId;
    }

    public void setServerCalendarId(String serverCalendarId) {
        this.serverCalendarId = serverCalendarId;
    }

    public String getServerCalendarName() {
        return serverCalendarName;
    }

    public void setServerCalendarName(String serverCalendarName) {
        this.serverCalendarName = serverCalendarName;
    }

    public String getSyncedStatus() {
        return syncedStatus;
    }

    public void setSyncedStatus(String syncedStatus) {
        this.syncedStatus = syncedStatus;
    }

    public String getLocalCalendarId() {
        return localCalendarId;
    }

    public void setLocalCalendarId(String localCalendarId) {
        this.localCalendarId = localCalendarId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSharedFromUserId() {
        return sharedFromUserId;
    }

    public void setSharedFromUserId(String sharedFromUserId) {
        this.sharedFromUserId = sharedFromUserId;
    }

    public String getSharedFromEmailId() {
        return sharedFromEmailId;
    }

    public void setSharedFromEmailId(String sharedFromEmailId) {
        this.sharedFromEmailId = sharedFromEmailId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
