/*
 * Maps an attendance-history reply: a list of Attendance entries under the key "attandance", as
 * spelled, plus a message and a status.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AttendanceHistoryModel {

    private static final long serialVersionUID = 8272380086583341508L;

    /**
     * Starts null and stays null when the key is absent. status is also left null then, so
     * unboxing it throws NullPointerException.
     */
    @Expose
    @SerializedName("attandance")
    private List<Attendance> attandance = null;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("status")
    private Boolean status;

    public List<Attendance> getAttandance() {
        return attandance;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAttandance(List<Attendance> attandance) {
        this.attandance = attandance;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
