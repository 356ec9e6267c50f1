/*
 * Holds one JSON reply carrying alias, defualtAlias, domain alias, email id, message, password and
 * status, which Gson fills through the @SerializedName key on each field. Each getter or setter
 * reads or replaces a single field, with no checks.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntlPojo {

    @SerializedName("alias")
    @Expose
    private String alias;

    @SerializedName("defualtAlias")
    @Expose
    private String defualtAlias;

    @SerializedName("domainAlias")
    @Expose
    private String domainAlias;

    @SerializedName("emailId")
    @Expose
    private String emailId;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * The class has an implicit no-argument constructor, so this initializer runs before Gson
     * reads and a reply without a "status" key leaves false; an explicit JSON null, or
     * setStatus(null), still stores null.
     */
    @SerializedName("status")
    @Expose
    private Boolean status = false;

    public String getAlias() {
        return alias;
    }

    public String getDefualtAlias() {
        return defualtAlias;
    }

    public String getDomainAlias() {
        return domainAlias;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDefualtAlias(String defualtAlias) {
        this.defualtAlias = defualtAlias;
    }

    public void setDomainAlias(String domainAlias) {
        this.domainAlias = domainAlias;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
