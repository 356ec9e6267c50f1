/*
 * Maps one calendar event from JSON: domain and event ids, event text, start and end dates, and
 * reminder settings. Every value is a string exactly as received, so dates, times and ids are
 * neither parsed nor checked here, and a missing key leaves its field null.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CalDatum {


    @Expose
    @SerializedName("domain_id")
    private String domainId;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("event_id")
    private String eventId;

    @Expose
    @SerializedName("event_text")
    private String eventText;

    /**
     * The three reminder fields are separate strings. Nothing here ties reminderTime to startDate
     * or checks reminderMailTo as an address.
     */
    @Expose
    @SerializedName("reminder_mail_to")
    private String reminderMailTo;

    @Expose
    @SerializedName("reminder_popup")
    private String reminderPopup;

    @Expose
    @SerializedName("reminder_time")
    private String reminderTime;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    public String getDomainId() {
        return domainId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventText() {
        return eventText;
    }

    public String getReminderMailTo() {
        return reminderMailTo;
    }

    public String getReminderPopup() {
        return reminderPopup;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    public void setReminderMailTo(String reminderMailTo) {
        this.reminderMailTo = reminderMailTo;
    }

    public void setReminderPopup(String reminderPopup) {
        this.reminderPopup = reminderPopup;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
