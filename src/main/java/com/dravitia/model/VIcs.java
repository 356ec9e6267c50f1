/*
 * Holds one calendar's details (id, name, permission, sharing source) together with one event's
 * detail text. It also holds a list linking calendar event ids to local event ids through
 * EventIdPair. Every String field starts null, while eventId is a primitive long that starts at 0.
 * Getters return the stored references and setters store them without copying, so the list handed
 * to setList_eventIds is the same one later read and changed through getList_eventIds.
 */
package com.dravitia.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class VIcs {

    private String calendarId;
    private String calendarName;
    private String eventDetail;

    private String lastUpdateOn;
    private String permission;


    private String sharedFromUserId;
    private String sharedFromEmailId;
    private  String local_phcalendarId;

    /**
     * Primitive, so it cannot be null; an id that was never set reads as 0.
     */
    private long eventId;
    /**
     * Null until set; callers iterating it must handle null.
     */
    private ArrayList<EventIdPair> list_eventIds;

    public String getCalendarId() {

        return calendarId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public long getEventId() {
        return eventId;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }

    public ArrayList<EventIdPair> getList_eventIds() {
        return list_eventIds;
    }

    public String getLocal_phcalendarId() {
        return local_phcalendarId;
    }

    public String getPermission() {
        return permission;
    }

    public String getSharedFromEmailId() {
        return sharedFromEmailId;
    }

    public String getSharedFromUserId() {
        return sharedFromUserId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }

    public void setList_eventIds(ArrayList<EventIdPair> list_eventIds) {
        this.list_eventIds = list_eventIds;
    }

    public void setLocal_phcalendarId(String local_phcalendarId) {
        this.local_phcalendarId = local_phcalendarId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setSharedFromEmailId(String sharedFromEmailId) {
        this.sharedFromEmailId = sharedFromEmailId;
    }

    public void setSharedFromUserId(String sharedFromUserId) {
        this.sharedFromUserId = sharedFromUserId;
    }


    /**
     * Static nested class, so pairs can be built without a VIcs; fields are public and also
     * reachable through the accessors.
     */
    public static class EventIdPair {
        public String calendarEventId;
        public String localEventId;

        public String getLocalEventId() {
            return localEventId;
        }

        public String getCalendarEventId() {
            return calendarEventId;
        }

        public void setCalendarEventId(String calendarEventId) {
            this.calendarEventId = calendarEventId;
        }

        public void setLocalEventId(String localEventId) {
            this.localEventId = localEventId;
        }

        /**
         * Prints only calendarEventId, so a logged list of pairs hides the local ids; returns null
         * while calendarEventId is unset.
         */
        @Override
        public String toString() {
            return calendarEventId;
        }
    }

}
