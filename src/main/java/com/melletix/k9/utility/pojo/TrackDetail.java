/*
 * Holds a user's tracking settings as Gson reads them: capture location, data capture interval,
 * working hour start and end, attendance marking, and home and office locations. Every field, the
 * user id included, is a String. Nothing here parses or checks the values, so any conversion to
 * numbers or times falls to callers. toString prints all eight fields.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TrackDetail {
    @Expose
    @SerializedName("capture_location")
    private String captureLocation;
    /**
     * Start and end are stored as the raw JSON strings; no ordering or format between them is
     * checked here.
     */
    @Expose
    @SerializedName("working_hour_end")
    private String workingHourEnd;

    @Expose
    @SerializedName("working_hour_start")
    private String workingHourStart;
    /**
     * "User_id" is a String here, while NotificationBean maps the same key to an Integer. Gson's
     * String adapter accepts a JSON number and keeps its text, so a numeric id reads without
     * error.
     */
    @Expose
    @SerializedName("User_id")
    private String userId;


    @Expose
    @SerializedName("data_capture_interval")
    private String dataCaptureInterval;
    @Expose
    @SerializedName("mark_attendance")
    private String markAttendance;
    /**
     * Home and office locations are each one string, passed through unchanged in whatever format
     * the JSON carries.
     */
    @Expose
    @SerializedName("location_home")
    private String locationHome;
    @Expose
    @SerializedName("location_office")
    private String locationOffice;


    public String getCaptureLocation() {
        return captureLocation;
    }

    public String getDataCaptureInterval() {
        return dataCaptureInterval;
    }

    public String getLocationHome() {
        return locationHome;
    }

    public String getLocationOffice() {
        return locationOffice;
    }

    public String getMarkAttendance() {
        return markAttendance;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkingHourEnd() {
        return workingHourEnd;
    }

    public String getWorkingHourStart() {
        return workingHourStart;
    }

    public void setCaptureLocation(String captureLocation) {
        this.captureLocation = captureLocation;
    }

    public void setDataCaptureInterval(String dataCaptureInterval) {
        this.dataCaptureInterval = dataCaptureInterval;
    }

    public void setLocationHome(String locationHome) {
        this.locationHome = locationHome;
    }

    public void setLocationOffice(String locationOffice) {
        this.locationOffice = locationOffice;
    }

    public void setMarkAttendance(String markAttendance) {
        this.markAttendance = markAttendance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkingHourEnd(String workingHourEnd) {
        this.workingHourEnd = workingHourEnd;
    }

    public void setWorkingHourStart(String workingHourStart) {
        this.workingHourStart = workingHourStart;
    }

    /**
     * Lists every field in declaration order with quotes around each, so a missing value prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "TrackDetail{" +
                "captureLocation='" + captureLocation + '\'' +
                ", workingHourEnd='" + workingHourEnd + '\'' +
                ", workingHourStart='" + workingHourStart + '\'' +
                ", userId='" + userId + '\'' +
                ", dataCaptureInterval='" + dataCaptureInterval + '\'' +
                ", markAttendance='" + markAttendance + '\'' +
                ", locationHome='" + locationHome + '\'' +
                ", locationOffice='" + locationOffice + '\'' +
                '}';
    }
}
