/*
 * Holds a query reply's response text, message and status as Gson reads them. Status starts as
 * false, so a reply that omits the key reads as false.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SendQueryPojo {
    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("status")
    @Expose
    private Boolean status = false;

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Prints message, status and response in that order, not in declaration order; string fields
     * are quoted, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "SendQueryPojo{" +
                "message='" + message + '\'' +
                ", status=" + status +
                ", response='" + response + '\'' +
                '}';
    }
}
