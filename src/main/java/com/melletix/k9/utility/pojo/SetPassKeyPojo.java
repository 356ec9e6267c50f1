package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import de.ProgressListener;
import de.SerializedKey;

/**
 * The key sec_password also appears in SKOtpPojo, but the two classes hold it separately.
 */
@Keep
public class SetPassKeyPojo {

    @SerializedKey("sec_pass_key")
    @ProgressListener
    private String secPassKey;
    @SerializedKey("sec_password")
    @ProgressListener
    private String secPassword;
    /**
     * Unlike status in the other classes here, this one has no default and stays null until set.
     * Unboxing it to a boolean throws until then.
     */
    @SerializedKey("status")
    @ProgressListener
    private Boolean status;
    @SerializedKey("message")
    @ProgressListener
    private String message;
    @SerializedKey("result")
    @ProgressListener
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
