package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import de.ProgressListener;
import de.SerializedKey;

import java.util.List;

/**
 * Keys mix case and naming styles ("EVENTID", "User_id", "capture_location"), so each one must be
 * copied exactly as shown.
 */
@Keep
public class NotificationBean {

    @SerializedKey("capture_location")
    @ProgressListener
    private String captureLocation;
    @SerializedKey("From")
    @ProgressListener
    private String from;
    @SerializedKey("To")
    @ProgressListener
    private String to;
    /**
     * This is a boxed Integer that is null until set. Unboxing a null into an int throws
     * NullPointerException.
     */
    @SerializedKey("Type")
    @ProgressListener
    private Integer type;
    @SerializedKey("mark_attendance")
    @ProgressListener
    private String markAttendance;
    /**
     * The field keeps the key's uppercase, and its accessors are getEVENTID and setEVENTID.
     */
    @SerializedKey("EVENTID")
    @ProgressListener
    private String eVENTID;
    @SerializedKey("MailId")
    @ProgressListener
    private String mailId;
    @SerializedKey("working_hour_end")
    @ProgressListener
    private String workingHourEnd;
    @SerializedKey("working_hour_start")
    @ProgressListener
    private String workingHourStart;
    /**
     * User_id is an Integer here but a String in TrackDetail, so the two classes do not share a
     * type for it.
     */
    @SerializedKey("User_id")
    @ProgressListener
    private Integer userId;
    @SerializedKey("Subject")
    @ProgressListener
    private String subject;
    @SerializedKey("data_capture_interval")
    @ProgressListener
    private String dataCaptureInterval;
    /**
     * "Status" and "status" are two keys that differ only in case, held in status and
     * trackingStatus. The exact case is the only thing that tells them apart.
     */
    @SerializedKey("Status")
    @ProgressListener
    private String status;
    @SerializedKey("status")
    @ProgressListener
    private String trackingStatus;
    @SerializedKey("emailId")
    @ProgressListener
    private String emailId;
    @SerializedKey("email_address")
    @ProgressListener
    private String emailAddress;
    /**
     * This is null until set, so callers must handle a null list as well as an empty one.
     */
    @SerializedKey("CalData")
    @ProgressListener
    private List<CalDatum> calData = null;
    @SerializedKey("Msg")
    @ProgressListener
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
