/*
 * Maps one notification payload, whose JSON keys mix capitalised and snake-case names, onto typed
 * fields through Gson's @SerializedName. It also has two fields, rowId and rcvdDate, that carry no
 * JSON key. The payload covers mail fields (from, to, subject, mail id), tracking settings
 * (capture location, capture interval, working hours, attendance), a type code, a user id, a
 * calendar list and a message. Each getter or setter reads or replaces one field, with no checks.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NotificationBean {

    @SerializedName("capture_location")
    @Expose
    private String captureLocation;
    @SerializedName("From")
    @Expose
    private String from;
    @SerializedName("To")
    @Expose
    private String to;
    /**
     * "Type" is read as an Integer, so a missing key leaves null, and unboxing that to int throws
     * NullPointerException; a JSON value Gson cannot read as a number makes deserialisation fail.
     */
    @SerializedName("Type")
    @Expose
    private Integer type;
    @SerializedName("mark_attendance")
    @Expose
    private String markAttendance;
    @SerializedName("EVENTID")
    @Expose
    private String eVENTID;
    @SerializedName("MailId")
    @Expose
    private String mailId;
    @SerializedName("working_hour_end")
    @Expose
    private String workingHourEnd;
    @SerializedName("working_hour_start")
    @Expose
    private String workingHourStart;
    /**
     * Here "User_id" is an Integer, while TrackDetail maps the same key to a String; this one
     * needs a numeric JSON value or a numeric string.
     */
    @SerializedName("User_id")
    @Expose
    private Integer userId;
    @SerializedName("Subject")
    @Expose
    private String subject;
    @SerializedName("data_capture_interval")
    @Expose
    private String dataCaptureInterval;
    /**
     * Gson matches keys case-sensitively, so "Status" fills status and "status" fills
     * trackingStatus independently. Giving both fields the same serialized name would make Gson
     * reject the class for declaring one JSON name twice.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("status")
    @Expose
    private String trackingStatus;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("email_address")
    @Expose
    private String emailAddress;
    /**
     * Stays null, not empty, when the payload has no "CalData" key, so callers of getCalData must
     * check for null before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("CalData")
    @Expose
    private List<CalDatum> calData = null;
    @SerializedName("Msg")
    @Expose
    private String msg;
    private long rowId;

    private String rcvdDate;

    public List<CalDatum> getCalData() {
        return calData;
    }

    public String getCaptureLocation() {
        return captureLocation;
    }

    public String getDataCaptureInterval() {
        return dataCaptureInterval;
    }

    public String getEVENTID() {
        return eVENTID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFrom() {
        return from;
    }

    public String getMailId() {
        return mailId;
    }

    public String getMarkAttendance() {
        return markAttendance;
    }

    public String getMsg() {
        return msg;
    }

    public String getRcvdDate() {
        return rcvdDate;
    }

    public long getRowId() {
        return rowId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public String getTrackingStatus() {
        return trackingStatus;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getWorkingHourEnd() {
        return workingHourEnd;
    }

    public String getWorkingHourStart() {
        return workingHourStart;
    }

    public void setCalData(List<CalDatum> calData) {
        this.calData = calData;
    }

    public void setCaptureLocation(String captureLocation) {
        this.captureLocation = captureLocation;
    }

    public void setDataCaptureInterval(String dataCaptureInterval) {
        this.dataCaptureInterval = dataCaptureInterval;
    }

    /**
     * The parameter is spelled EVENTID but writes the eVENTID field, which Gson keys as "EVENTID".
     */
    public void setEVENTID(String EVENTID) {
        this.eVENTID = EVENTID;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setMarkAttendance(String markAttendance) {
        this.markAttendance = markAttendance;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRcvdDate(String rcvdDate) {
        this.rcvdDate = rcvdDate;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTrackingStatus(String trackingStatus) {
        this.trackingStatus = trackingStatus;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWorkingHourEnd(String workingHourEnd) {
        this.workingHourEnd = workingHourEnd;
    }

    public void setWorkingHourStart(String workingHourStart) {
        this.workingHourStart = workingHourStart;
    }
}
