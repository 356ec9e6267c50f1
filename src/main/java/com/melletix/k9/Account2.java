package com.melletix.k9;

import java.util.HashMap;
import java.util.Map;

import storage.OperationHandle;

/**
 * One mail account of the app. Values are read from the settings storage under "<uuid>." and
 * changes are kept until save(Preferences) writes them.
 */
public class Account2 {
    private final Preferences preferences;
    private final String uuid;
    private final Map<String, String> changes = new HashMap<>();

    Account2(Preferences preferences, String uuid) {
        this.preferences = preferences;
        this.uuid = uuid;
    }

    private String get(String key, String defValue) {
        if (changes.containsKey(key)) {
            return changes.get(key);
        }
        return preferences.getStorage().getString(uuid + "." + key, defValue);
    }

    private void set(String key, String value) {
        changes.put(key, value);
    }

    public synchronized void save(Preferences preferences) {
        OperationHandle handle = preferences.getStorage().edit();
        for (Map.Entry<String, String> change : changes.entrySet()) {
            handle.putString(uuid + "." + change.getKey(), change.getValue());
        }
        preferences.addAccount(handle, uuid);
        handle.commit();
        changes.clear();
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return get("email", null);
    }

    public void setEmail(String email) {
        set("email", email);
    }

    public String getPassword() {
        return get("password", null);
    }

    public void setPassword(String password) {
        set("password", password);
    }

    /** The account server's base URL, ending with "/". */
    public String getServerUrl() {
        return get("serverUrl", null);
    }

    public void setServerUrl(String serverUrl) {
        set("serverUrl", serverUrl);
    }

    public String getName() {
        return get("name", null);
    }

    public void setName(String name) {
        set("name", name);
    }

    /** The sender name, or the email where none is set. */
    public String getDisplayName() {
        String name = getName();
        return name != null ? name : getEmail();
    }

    public String getDescription() {
        return get("description", getEmail());
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public String getGroupName() {
        return get("groupName", "");
    }

    /** "1" when calendar sync is on, "0" otherwise. */
    public String getCalendarSyncStatus() {
        return get("calendarSyncStatus", "0");
    }

    public void setCalendarSyncStatus(String status) {
        set("calendarSyncStatus", status);
    }

    /** "1" when contacts sync is on, "0" otherwise. */
    public String getContactSyncStatus() {
        return get("contactSyncStatus", "0");
    }

    public void setContactSyncStatus(String status) {
        set("contactSyncStatus", status);
    }

    public void setSenseStatus(int status) {
        set("senseStatus", String.valueOf(status));
    }

    public void setPushStatus(String status) {
        set("pushStatus", status);
    }

    public void setDefaultAlias(String alias) {
        set("defaultAlias", alias);
    }

    public void setAliases(String aliasesCsv) {
        set("aliases", aliasesCsv);
    }

    public void setAllowedAliasDomains(String domainsJson) {
        set("allowedAliasDomains", domainsJson);
    }

    /** The id the attendance service knows the user by: the account's email. */
    public String getEmployeeId() {
        return getEmail();
    }

    /** True when the account's user marks attendance (set from the tracking details). */
    public boolean isMarkAttendance() {
        return Boolean.parseBoolean(get("markAttendance", "false"));
    }

    public String getCalendarUserId() {
        return get("calendarUserId", "");
    }

    public String getCalendarToken() {
        return get("calendarToken", "");
    }

    public void setMarkAttendance(boolean markAttendance) {
        set("markAttendance", String.valueOf(markAttendance));
    }

    /** The colour filters JSON: color_filter_resp, internal_domain_list, internal_domain_color. */
    public String getColorFilters() {
        return get("colorFilters", null);
    }

    public void setColorFilters(String colorFilters) {
        set("colorFilters", colorFilters);
    }

    public void setNotifyNewMail(boolean notifyNewMail) {
        set("notifyNewMail", String.valueOf(notifyNewMail));
    }

    /** The Secret Keeper passkey hash (KeyGenerator2.hash of the passkey). */
    public String getSecretPassKey() {
        return get("secretPassKey", null);
    }

    public void setSecretPassKey(String passKey) {
        set("secretPassKey", passKey);
    }

    /** The key the server issued for encrypting this account's secrets. */
    public String getEncryptionKey() {
        return get("secretPassword", null);
    }

    public void setSecretPassword(String password) {
        set("secretPassword", password);
    }

    public boolean isFingerprintEnabled() {
        return Boolean.parseBoolean(get("fingerprintEnabled", "false"));
    }

    public void setFingerprintEnabled(Boolean enabled) {
        set("fingerprintEnabled", String.valueOf(enabled));
    }

    public void setSecretKeeperUnlocked(boolean unlocked) {
        set("secretKeeperUnlocked", String.valueOf(unlocked));
    }

    public void setAlternateEmail(String email) {
        set("alternateEmail", email);
    }

    /** The address the Secret Keeper OTPs go to: the alternate email. */
    public String getOtpEmail() {
        return get("alternateEmail", "");
    }

    public String getMobileNumber() {
        return get("mobileNumber", "");
    }

    /** 1 for an account on the organisation's own servers (hosted): it may use web login. */
    public int getAccountType() {
        return Integer.parseInt(get("accountType", "0"));
    }

    public void setAccountType(int accountType) {
        set("accountType", String.valueOf(accountType));
    }

    /** 1 when the server lists users this account tracks, 2 when it lists none. */
    public void setTrackingStatus(int status) {
        set("trackingStatus", String.valueOf(status));
    }

    /** The id the face enrolment sends and keys the face data by: the account's email. */
    public String getEid() {
        return getEmail();
    }

    /** The host of the account's mail server (IMAP); null until set. */
    public String getMailHost() {
        return get("mailHost", null);
    }

    public void setMailHost(String host) {
        set("mailHost", host);
    }

    public int getMailPort() {
        return Integer.parseInt(get("mailPort", "143"));
    }

    public void setMailPort(int port) {
        set("mailPort", String.valueOf(port));
    }

    /** The folder the account's spam goes to. */
    public String getSpamFolder() {
        return get("spamFolder", "Spam");
    }

    public boolean hasSpamFolder() {
        return getSpamFolder() != null && !getSpamFolder().isEmpty();
    }

    public String getLastSelectedFolder() {
        return get("lastSelectedFolder", null);
    }

    public void setLastSelectedFolder(String folder) {
        set("lastSelectedFolder", folder);
        save(preferences);
    }

    /** The account server's URL that the mail actions (snooze, notes, tags) call. */
    public String getApiUrl() {
        return getServerUrl();
    }

    /** An account on the company's own mail hosting (account type 1). */
    public boolean isHostedAccount() {
        return getAccountType() == 1;
    }

    /** Whether the message view shows remote pictures. */
    public enum ShowPictures {
        NEVER, ALWAYS, ONLY_FROM_CONTACTS
    }

    public boolean isMarkMessageAsReadOnView() {
        return Boolean.parseBoolean(get("markMessageAsReadOnView", "true"));
    }

    public void setMarkMessageAsReadOnView(boolean markAsRead) {
        set("markMessageAsReadOnView", String.valueOf(markAsRead));
    }

    public boolean isAlwaysShowCcBcc() {
        return Boolean.parseBoolean(get("alwaysShowCcBcc", "false"));
    }

    public void setAlwaysShowCcBcc(boolean show) {
        set("alwaysShowCcBcc", String.valueOf(show));
    }

    public boolean isNotifyNewMail() {
        return Boolean.parseBoolean(get("notifyNewMail", "true"));
    }

    public ShowPictures getShowPictures() {
        return ShowPictures.valueOf(get("showPicturesEnum", ShowPictures.NEVER.name()));
    }

    public void setShowPictures(ShowPictures showPictures) {
        set("showPicturesEnum", showPictures.name());
    }

    /** The OpenPGP key id the account signs and decrypts with; 0 for none. */
    public long getCryptoKey() {
        return Long.parseLong(get("cryptoKey", "0"));
    }

    public void setCryptoKey(long keyId) {
        set("cryptoKey", String.valueOf(keyId));
    }

    /** The account's sender identities; the account has one, its name and email. */
    public Identity getIdentity(int index) {
        if (index != 0) {
            throw new IllegalArgumentException("Identity with index " + index + " not found");
        }
        return new Identity(getName(), getEmail());
    }

    /** The signature added to the messages the account writes. */
    public String getSignature() {
        return get("signature", "");
    }

    public void setSignature(String signature) {
        set("signature", signature);
    }

    /** When the signature is stripped: an hour of the day, kept with the account. */
    public class StripSignatureSettings {
        public int getHour() {
            return Integer.parseInt(get("stripSignatureHour", "0"));
        }

        public void setHour(int hour) {
            set("stripSignatureHour", String.valueOf(hour));
        }
    }

    public StripSignatureSettings getStripSignatureSettings() {
        return new StripSignatureSettings();
    }

    /** After how many days deleted messages are removed; 0 for never. */
    public int getDeletePeriod() {
        return Integer.parseInt(get("deletePeriod", "0"));
    }

    public void setDeletePeriod(int days) {
        set("deletePeriod", String.valueOf(days));
    }

    /** A folder of the account that the folder choices leave out: its spam folder. */
    public String getSpecialFolderName() {
        return getSpamFolder();
    }

    /** The account's mail server store (IMAP), not yet connected. */
    public jakarta.mail.Store getRemoteStore() throws jakarta.mail.MessagingException {
        if (getMailHost() == null) {
            throw new jakarta.mail.MessagingException("No mail server set for " + getEmail());
        }
        return jakarta.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
    }

    /** The port of the account's SMTP server, on the mail host. */
    public int getSmtpPort() {
        return Integer.parseInt(get("smtpPort", "587"));
    }

    public void setSmtpPort(int port) {
        set("smtpPort", String.valueOf(port));
    }
}
