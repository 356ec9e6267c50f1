/*
 * Maps a JSON reply holding a list of email-id strings, two separate text keys "message" and
 * "msg", and a status flag, all filled by Gson through @SerializedName.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AllTrackEmail {

    /**
     * Starts as an empty list, so a reply without "EmailIds" gives an empty list rather than null.
     * status has no default and stays null in that case.
     */
    @Expose
    @SerializedName("EmailIds")
    private List<String> emailIds = new ArrayList<>();

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("status")
    private Boolean status;

    public List<String> getEmailIds() {
        return emailIds;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setEmailIds(List<String> emailIds) {
        this.emailIds = emailIds;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
