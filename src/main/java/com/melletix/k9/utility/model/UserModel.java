/*
 * Holds one user's account, contact and sync settings as mutable fields, most with plain
 * accessors. The phone pair is the exception: getCountryCode fills in a default code, and
 * getMobileNumber builds its result from both fields. getCountryCode writes that default back into
 * the field, so calling it changes what later getMobileNumber and toString calls see. The class
 * has no Gson annotations, and @Keep stops code shrinking from removing or renaming it.
 */
package com.melletix.k9.utility.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class UserModel {

    private String countryCode;
    private String autoDowngradingEmail;
    private String emailAliases;
    private String domainAliases;
    /**
     * stdCode and landlineNumber start as empty strings rather than null. Their getters return ""
     * until a setter stores something else, including null.
     */
    private String stdCode = "";
    private String landlineNumber = "";
    private String secretKeeperPasskey;
    /**
     * The Boolean flags start false but are boxed, so a setter can store null, and unboxing that
     * null into a boolean throws NullPointerException.
     */
    private Boolean isWebLoginEnabled = false;
    private String webUrl;
    private Boolean isFingerpringAuthEnabled = false;
    private String alternateEmailId;
    private String readRcptSuffix;
    /**
     * Both sync settings are strings that default to "-1". Nothing here parses or checks them, so
     * any string passed to the setters is kept as is.
     */
    private String isContactSync = "-1";
    private String isCalendarSync = "-1";
    private String defaultGroup;
    private String emailId;
    private String mobileNumber;
    private String password;

    public String getCountryCode() {
        // TextUtils.isEmpty treats null and "" alike. The default is stored, not just returned:
        // with mobileNumber "12345" and countryCode null, the first call sets countryCode to "+91"
        // and returns it. With no mobile number, an empty or null code is returned unchanged.
        if (!TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(countryCode)) {
            countryCode = "+91";
        }

        return countryCode;
    }

    /**
     * Never returns null. The code is prefixed only when it is non-empty and differs from "+91",
     * ignoring case. Code "+44" with number "12345" gives "+4412345", while code "+91" or an empty
     * code gives "12345". No separator is added, and the stored mobileNumber is not changed.
     */
    public String getMobileNumber() {
        if (!TextUtils.isEmpty(mobileNumber)) {
            if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase("+91")) {
                return countryCode + mobileNumber;
            }
            return mobileNumber;
        }
        return "";
    }

    public String getAlternateEmailId() {
        return alternateEmailId;
    }

    public String getAutoDowngradingEmail() {
        return autoDowngradingEmail;
    }

    public String getCalendarSync() {
        return isCalendarSync;
    }

    public String getContactSync() {
        return isContactSync;
    }

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public String getDomainAliases() {
        return domainAliases;
    }

    public String getEmailAliases() {
        return emailAliases;
    }

    public String getEmailId() {
        return emailId;
    }

    public Boolean getFingerpringAuthEnabled() {
        return isFingerpringAuthEnabled;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getReadRcptSuffix() {
        return readRcptSuffix;
    }

    public String getSecretKeeperPasskey() {
        return secretKeeperPasskey;
    }

    public String getStdCode() {
        return stdCode;
    }

    public Boolean getWebLoginEnabled() {
        return isWebLoginEnabled;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAlternateEmailId(String alternateEmailId) {
        this.alternateEmailId = alternateEmailId;
    }

    public void setAutoDowngradingEmail(String autoDowngradingEmail) {
        this.autoDowngradingEmail = autoDowngradingEmail;
    }

    public void setCalendarSync(String calendarSync) {
        isCalendarSync = calendarSync;
    }

    public void setContactSync(String contactSync) {
        isContactSync = contactSync;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDefaultGroup(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public void setDomainAliases(String domainAliases) {
        this.domainAliases = domainAliases;
    }

    public void setEmailAliases(String emailAliases) {
        this.emailAliases = emailAliases;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFingerpringAuthEnabled(Boolean fingerpringAuthEnabled) {
        isFingerpringAuthEnabled = fingerpringAuthEnabled;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReadRcptSuffix(String readRcptSuffix) {
        this.readRcptSuffix = readRcptSuffix;
    }

    public void setSecretKeeperPasskey(String secretKeeperPasskey) {
        this.secretKeeperPasskey = secretKeeperPasskey;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public void setWebLoginEnabled(Boolean webLoginEnabled) {
        isWebLoginEnabled = webLoginEnabled;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        // Reads fields directly, so countryCode shows null until getCountryCode stores its
        // default, and mobileNumber shows the bare stored number. password is the only field left
        // out; the other seventeen are printed.
        return "UserModel{" +
                "emailId='" + emailId + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", autoDowngradingEmail='" + autoDowngradingEmail + '\'' +
                ", emailAliases='" + emailAliases + '\'' +
                ", domainAliases='" + domainAliases + '\'' +
                ", stdCode='" + stdCode + '\'' +
                ", landlineNumber='" + landlineNumber + '\'' +
                ", secretKeeperPasskey='" + secretKeeperPasskey + '\'' +
                ", isWebLoginEnabled=" + isWebLoginEnabled +
                ", webUrl='" + webUrl + '\'' +
                ", isFingerpringAuthEnabled=" + isFingerpringAuthEnabled +
                ", alternateEmailId='" + alternateEmailId + '\'' +
                ", readRcptSuffix='" + readRcptSuffix + '\'' +
                ", isContactSync='" + isContactSync + '\'' +
                ", isCalendarSync='" + isCalendarSync + '\'' +
                ", defaultGroup='" + defaultGroup + '\'' +
                '}';
    }
}
