/*
 * Holds the secondary pass key, secondary password, status, message and result exchanged as JSON
 * through Gson keys. Each accessor reads or replaces a single field.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SetPassKeyPojo {

    @SerializedName("sec_pass_key")
    @Expose
    private String secPassKey;
    @SerializedName("sec_password")
    @Expose
    private String secPassword;
    /**
     * Has no initializer, so a reply without "status" leaves null, and unboxing getStatus() into a
     * boolean then throws NullPointerException; callers should null-check or compare with
     * Boolean.TRUE.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * "result" is kept as a String, so any structure inside it must be parsed by the caller.
     */
    @SerializedName("result")
    @Expose
    private String result;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getSecPassKey() {
        return secPassKey;
    }

    public String getSecPassword() {
        return secPassword;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSecPassKey(String secPassKey) {
        this.secPassKey = secPassKey;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
