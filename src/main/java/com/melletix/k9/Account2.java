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

    // issue 5
    /** 1 when the account may use web login (its server's account type). */
    public int getAccountType() {
        return Integer.parseInt(get("accountType", "0"));
    }

    /** 1 when the server lists users this account tracks, 2 when it lists none. */
    public void setTrackingStatus(int status) {
        set("trackingStatus", String.valueOf(status));
    }
}
