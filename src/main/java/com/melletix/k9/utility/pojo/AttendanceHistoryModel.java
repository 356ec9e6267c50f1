package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

import java.util.List;

/**
 * The list starts null, and each element is an Attendance.
 */
@Keep
public class AttendanceHistoryModel {

    private static final long serialVersionUID = 8272380086583341508L;

    @a_2
    @b_2("attandance")
    private List<Attendance> attandance = null;

    @a_2
    @b_2("msg")
    private String msg;

    /**
     * No default, so status is null until set.
     */
    @a_2
    @b_2("status")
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
