/*
 * Declares calendar and event data: local and server calendar ids and names, event ids, timezone,
 * guest permissions, recurrence rule and date strings, plus a long dirty value. The class has no
 * constructor, accessors or methods, so code outside it can reach the fields only through
 * reflection. @Keep keeps the field names intact through shrinking.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class CalenderEventPojo {

    private String calendar_id;
    private String account_name;
    private String account_type;
    private String calendar_name;
    private String server_calendarid;
    private String server_calendarname;
    private String event_id;
    private String event_timezone;
    private String event_guestcaninviteothers;
    private String event_guestcanseeguest;
    private String event_organizer;
    private String event_avalability;
    private String last_updated_on;
    private String event_allday;
    private String event_guestcanmodify;
    private String server_event_id;
    private String local_event_id;
    private String server_event_rrule;
    private String server_event_title;
    private String server_event_location;
    private String server_event_summary;
    private String server_event_description;
    /**
     * This is the only non-String field. Left unset, this primitive holds 0, while every String
     * field holds null.
     */
    private long dirty;
    private String local_calendarid;
    private String sync_status;
    private String uid;
    private String tzid;
    /**
     * Start, end and rdate values are kept as raw strings; nothing here parses them.
     */
    private String server_event_dtstart;
    private String server_event_dtend;
    private String server_event_rdate;
}
