/*
 * Maps a domain's server settings from JSON: its name and group, then web, IMAP, POP, SMTP and
 * tour endpoints, each as a URL, a port and an SSL value, with an extra login value for web. Gson
 * fills the eighteen string fields through snake_case @SerializedName keys. The accessors pass
 * values through unchanged, and toString prints every field in declaration order.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DomainDataPojo {

    /**
     * No field has an initializer, so each one starts null and stays null when its key is missing.
     */
    @Expose
    @SerializedName("domain_name")
    private String domainName;

    @Expose
    @SerializedName("domain_group")
    private String domainGroup;

    /**
     * The web group has four keys, "web_url", "web_ssl", "web_login" and "web_port"; the other
     * endpoint groups have three each.
     */
    @Expose
    @SerializedName("web_url")
    private String webUrl;

    @Expose
    @SerializedName("web_ssl")
    private String webSsl;

    @Expose
    @SerializedName("web_login")
    private String webLogin;

    /**
     * Ports are strings, so a caller needing a number must parse them and handle null, empty or
     * non-numeric values itself. Nothing here checks a range.
     */
    @Expose
    @SerializedName("web_port")
    private String webPort;

    @Expose
    @SerializedName("imap_url")
    private String imapUrl;

    @Expose
    @SerializedName("imap_port")
    private String imapPort;

    /**
     * SSL settings are strings too, not booleans, so whatever token the JSON carries reaches
     * callers unchanged and must be compared as text.
     */
    @Expose
    @SerializedName("imap_ssl")
    private String imapSsl;

    @Expose
    @SerializedName("pop_url")
    private String popUrl;

    @Expose
    @SerializedName("pop_port")
    private String popPort;

    @Expose
    @SerializedName("pop_ssl")
    private String popSsl;

    @Expose
    @SerializedName("smtp_url")
    private String smtpUrl;

    @Expose
    @SerializedName("smtp_port")
    private String smtpPort;

    @Expose
    @SerializedName("smtp_ssl")
    private String smtpSsl;

    /**
     * The tour keys follow the same url, port and ssl pattern as the mail protocols.
     */
    @Expose
    @SerializedName("tour_url")
    private String tourUrl;

    @Expose
    @SerializedName("tour_port")
    private String tourPort;

    @Expose
    @SerializedName("tour_ssl")
    private String tourSsl;

    /**
     * Accessors are ordered alphabetically rather than by field order, and each returns its field
     * directly.
     */
    public String getDomainGroup() {
        return domainGroup;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getImapPort() {
        return imapPort;
    }

    public String getImapSsl() {
        return imapSsl;
    }

    public String getImapUrl() {
        return imapUrl;
    }

    public String getPopPort() {
        return popPort;
    }

    public String getPopSsl() {
        return popSsl;
    }

    public String getPopUrl() {
        return popUrl;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getSmtpSsl() {
        return smtpSsl;
    }

    public String getSmtpUrl() {
        return smtpUrl;
    }

    public String getTourPort() {
        return tourPort;
    }

    public String getTourSsl() {
        return tourSsl;
    }

    public String getTourUrl() {
        return tourUrl;
    }

    public String getWebLogin() {
        return webLogin;
    }

    public String getWebPort() {
        return webPort;
    }

    public String getWebSsl() {
        return webSsl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setDomainGroup(String domainGroup) {
        this.domainGroup = domainGroup;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public void setImapSsl(String imapSsl) {
        this.imapSsl = imapSsl;
    }

    public void setImapUrl(String imapUrl) {
        this.imapUrl = imapUrl;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public void setPopSsl(String popSsl) {
        this.popSsl = popSsl;
    }

    public void setPopUrl(String popUrl) {
        this.popUrl = popUrl;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setSmtpSsl(String smtpSsl) {
        this.smtpSsl = smtpSsl;
    }

    public void setSmtpUrl(String smtpUrl) {
        this.smtpUrl = smtpUrl;
    }

    public void setTourPort(String tourPort) {
        this.tourPort = tourPort;
    }

    public void setTourSsl(String tourSsl) {
        this.tourSsl = tourSsl;
    }

    public void setTourUrl(String tourUrl) {
        this.tourUrl = tourUrl;
    }

    /**
     * Like every setter here, this stores its argument as given, null included.
     */
    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    public void setWebSsl(String webSsl) {
        this.webSsl = webSsl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Builds the text from all eighteen fields with nothing masked, so the full URLs and the login
     * value appear, and a null field prints as "null".
     */
    @Override
    public String toString() {
        return "DomainDataPojo{" +
                "domainName='" + domainName + '\'' +
                ", domainGroup='" + domainGroup + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", webSsl='" + webSsl + '\'' +
                ", webLogin='" + webLogin + '\'' +
                ", webPort='" + webPort + '\'' +
                ", imapUrl='" + imapUrl + '\'' +
                ", imapPort='" + imapPort + '\'' +
                ", imapSsl='" + imapSsl + '\'' +
                ", popUrl='" + popUrl + '\'' +
                ", popPort='" + popPort + '\'' +
                ", popSsl='" + popSsl + '\'' +
                ", smtpUrl='" + smtpUrl + '\'' +
                ", smtpPort='" + smtpPort + '\'' +
                ", smtpSsl='" + smtpSsl + '\'' +
                ", tourUrl='" + tourUrl + '\'' +
                ", tourPort='" + tourPort + '\'' +
                ", tourSsl='" + tourSsl + '\'' +
                '}';
    }
}
