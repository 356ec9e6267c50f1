package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * emailIds starts as an empty list, so it is null only if setEmailIds(null) is called.
 */
@Keep
public class AllTrackEmail {

    @a_2
    @b_2("EmailIds")
    private List<String> emailIds = new ArrayList<>();

    @a_2
    @b_2("message")
    private String message;

    /**
     * "msg" and "message" are separate fields. Setting one leaves the other unchanged.
     */
    @a_2
    @b_2("msg")
    private String msg;

    /**
     * No default here, so status starts null.
     */
    @a_2
    @b_2("status")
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
