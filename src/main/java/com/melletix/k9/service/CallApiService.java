/*
 * Runs one-off account tasks in the background for each intent queued through enqueueWork, picking
 * the task from the intent action and the account from its "UUID" extra. Each server task loads
 * the Account2 from Preferences, builds a request whose "key" comes from KeyGenerator2 over the
 * flag and fields, and posts it through HttpRequests. onHandleWork returns once the request is
 * queued. The Volley listeners later update the same captured Account2 object and save it through
 * Preferences. The log cleanup and sense-status broadcast need no server round trip of their own.
 */
package com.melletix.k9.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.ApiConstants;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.XgenUtils;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.pojo.AllTrackEmail;
import com.melletix.k9.utility.pojo.UserAliasPojo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import crypto.CipherUtil;
import crypto.KeyGenerator2;
import app.net.HttpRequests;
import permission.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallApiService extends JobIntentService {

    /**
     * Mode strings passed to registerUnRegisterToken2; only registerMode selects the register
     * payload, and any other value builds the unregister one.
     */
    private final String registerMode;
    private final String unregisterMode;

    public CallApiService() {
        registerMode = "register";
        unregisterMode = "unregister";
    }

    /*
    This is used trigger internal method to work in background
     */
    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService needs one fixed job ID for every enqueue of the same service class, so
        // 25 must not be reused by another class or changed between calls.
        JobIntentService.enqueueWork(context, CallApiService.class, 25, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        String action = intent.getAction();
        // The UUID may be null; each handler checks it with TextUtils.isEmpty before looking up
        // the account.
        String uuid = intent.getStringExtra("UUID");
        FileLogger.getInstance().logDebug("CallApiService", "account uuid=" + uuid);
        FileLogger.getInstance().logDebug("CallApiService", "action=" + intent.getAction());

        // An intent with a null or empty action does nothing, and an action matching no case below
        // is ignored without logging.
        if (!TextUtils.isEmpty(action)) {

            switch (intent.getAction()) {
                case "GROUPJOIN":
                    addUserToGroup(uuid);
                    break;

                case "UN_REGISTER_TOKEN":
                    registerUnRegisterToken2(unregisterMode, uuid);
                    break;

                case "REGISTER_TOKEN":
                    // The topic subscription is updated before the token request is queued; the
                    // argument 0 is passed through to XgenUtils unchanged.
                    XgenUtils.updateTopicSubscription(0);
                    registerUnRegisterToken2(registerMode, uuid);
                    break;

                case "XGEN_SENSE":
                    checkXgenSense2(uuid);
                    break;

                case "DELETE_LOGS":
                    deleteOlderLogs3();
                    break;

                case "USER_ALISES":
                    getUserAliases(uuid);
                    break;

                // Action strings are matched exactly and case-sensitively, so "get_sync_status"
                // and "GROUPJOIN" must be sent in exactly these forms.
                case "get_sync_status":
                    String name = intent.getStringExtra("NAME");
                    getSyncStatus2(uuid, name);
                    break;

                case "update_sync_status":

                    String csync = intent.getStringExtra("CONTACT_SYNC");   // Contact Sync status
                    String calsync = intent.getStringExtra("CALENDAR_SYNC");// Calendar sync status
                    String wstatus = intent.getStringExtra("WCHICH_STATUS_SYNC");// Which Status
                    String caldt = intent.getStringExtra("CALENDAR_SYNC_DATE"); // Calendar sync Date
                    // WCHICH_STATUS_SYNC picks which half of the update the server reply acts on;
                    // any value other than "con_status" or "cal_status" sends nothing.
                    if (wstatus.equals("con_status")) {
                        String con_name = intent.getStringExtra("NAME"); // Contact Name
                        updateSyncStatus2(uuid, csync, calsync, con_name, "con_status", caldt);
                    } else if (wstatus.equals("cal_status")) {
                        // The name is only used when contact sync is started, so the calendar
                        // branch passes an empty string.
                        updateSyncStatus2(uuid, csync, calsync, "", "cal_status", caldt);
                    }
                    break;
            }
        }
    }


    /**
     * Adds the account's user to its group on the server
     */
    private void addUserToGroup(final String accountUuid) {

        // Same guard as the other handlers: an empty UUID or an unknown account is only logged,
        // and no request is made.
        if (!TextUtils.isEmpty(accountUuid)) {
            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);
            if (account != null) {
                FileLogger.getInstance().logDebug("CallApiService", "adduserInGrp():");

                final String serverUrl = account.getServerUrl();
                final String grpName = account.getGroupName();
                try {
                    String url = serverUrl + ApiConstants.POST_API;
                    String key;

                    key = KeyGenerator2.generateKey("addUsersInGrp" + account.getEmail() + grpName + account.getEmail());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("flag", "addUsersInGrp");
                    jsonObject.put("eid", account.getEmail());
                    jsonObject.put("mn", "");
                    jsonObject.put("grpnm", grpName);
                    jsonObject.put("ugrp", account.getEmail());
                    jsonObject.put("key", key);
                    jsonObject.put("source", "mo");

                    // The reply is only logged; group membership is not recorded on the account,
                    // so a repeated GROUPJOIN sends the request again.
                    HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            FileLogger.getInstance().logDebug("CallApiService", "adduserInGrp()->onResponse :" + response);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "adduserInGrp()->onErrorResponse :" + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });

                } catch (Exception e) {
                    // Reached when building the JSON or the key throws; the failure is printed to
                    // the stack trace only and does not reach the file log.
                    e.printStackTrace();
                }

            } else {
                FileLogger.getInstance().logDebug("CallApiService", "adduserInGrp(): couldn't get the account with uuid=" + accountUuid);
            }

        } else {
            FileLogger.getInstance().logDebug("CallApiService", "adduserInGrp(): accountUuid is empty");
        }
    }


    /**
     * This method checks whether the user is Sense user or not
     */
    private void checkXgenSense2(final String accountUuid) {

        if (!TextUtils.isEmpty(accountUuid)) {
            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);
            if (account != null) {

                try {
                    String eid = account.getEmail();
                    // Key input is the flag, then the email, then "mo", matching the "source"
                    // field sent below.
                    String key = KeyGenerator2.generateKey("getAllTrackingEmailAdd" + eid + "mo");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", eid);
                    jsonObject.put("source", "mo");
                    jsonObject.put("flag", "getAllTrackingEmailAdd");
                    jsonObject.put("key", key);

                    String url = account.getServerUrl() + ApiConstants.POST_API;

                    HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Gson maps the whole reply onto AllTrackEmail, so field names in the
                            // reply must match that class.
                            AllTrackEmail allTrackEmail = new Gson().fromJson(response.toString(), AllTrackEmail.class);
                            if (allTrackEmail != null) {
                                // The user counts as enabled only when status is true and at least
                                // one tracking address is returned. The account then stores 1 and
                                // broadcasts "1"; otherwise it stores 2 and broadcasts "0".
                                if (allTrackEmail.getStatus() && allTrackEmail.getEmailIds().size() > 0) {
                                    // User is Sense User
                                    account.setSenseStatus(1);
                                    sendSenseStatus("1");
                                    NotificationHelper.postNotificationWithRandomId(getApplicationContext(), getString(R.string.app_name),
                                            "XGen Sense is enabled on your account.", "XGenPlus", NotificationHelper.NotificationType.TYPE_INFO, false);
                                } else {
                                    account.setSenseStatus(2);
                                    sendSenseStatus("0");
                                }

                                // Saved after either branch. If Gson yields null, neither the
                                // account nor any listener is updated.
                                account.save(Preferences.getPreferences(getApplicationContext()));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "checkXgenSense(): " + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                FileLogger.getInstance().logDebug("CallApiService", "checkXgenSense(): couldn't get the account with uuid=" + accountUuid);
            }

        } else {
            FileLogger.getInstance().logDebug("CallApiService", "checkXgenSense(): accountUuid is empty");
        }
    }


    /**
     * Get Contact and Calendar Sync status.
     */
    private void getSyncStatus2(final String accountUuid, final String name) {

        if (!TextUtils.isEmpty(accountUuid)) {
            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);
            if (account != null) {

                FileLogger.getInstance().logDebug("CallApiService", "getSyncStatus(): ");

                // Key input is "gdsyncset", then the email, then "mo".
                String key = KeyGenerator2.generateKey("gdsyncset" + account.getEmail() + "mo");
                String url = account.getServerUrl() + ApiConstants.POST_API;

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", account.getEmail());
                    jsonObject.put("source", "mo");
                    jsonObject.put("flag", "gdsyncset");
                    jsonObject.put("key", key);

                    // This goes to logcat rather than the file log, and it prints the full request
                    // including the key.
                    Log.d("CallApiService", "GetSyncRequestParam : " + url + " - " + jsonObject.toString());

                    HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                FileLogger.getInstance().logDebug("CallApiService", "getSyncStatus()->onResponse= " + response);

                                // JSONObject.get returns a Boolean for a JSON true, so only a
                                // literal true passes; a string "true" fails. A missing "status"
                                // throws and lands in the catch below.
                                if (response.get("status").equals(true)) {
                                    FileLogger.getInstance().logDebug("CallApiService", "suffix :" + response.toString());
                                    try {
                                        String calSync = response.getString("cal_sync");
                                        String contactSync = response.getString("con_sync");
                                        account.setCalendarSyncStatus(calSync);
                                        account.setContactSyncStatus(contactSync);

                                        // The account is saved with both flags before any sync
                                        // starts. Only a value of exactly "1" triggers a sync; any
                                        // other value is stored but starts nothing.
                                        account.save(Preferences.getPreferences(getApplicationContext()));
                                        if (calSync.equals("1")) {
                                            XgenUtils.startCalendarSync(getApplicationContext(), account.getServerUrl(), account.getEmail(), account.getPassword(), "BOTH");
                                        }
                                        if (contactSync.equals("1")) {
                                            // Contact sync also receives the NAME extra from the
                                            // intent, which calendar sync does not take.
                                            XgenUtils.startContactSync(getApplicationContext(), account.getServerUrl(), name, account.getEmail(), account.getPassword(), "BOTH");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "getSyncStatus()->onErrorResponse" + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FileLogger.getInstance().logDebug("CallApiService", "getSyncStatus(): couldn't get the account with uuid=" + accountUuid);
            }

        } else {
            FileLogger.getInstance().logDebug("CallApiService", "getSyncStatus(): accountUuid is empty");
        }

    }


    /**
     * Get list of user aliases
     */
    private void getUserAliases(final String accountUuid) {

        if (!TextUtils.isEmpty(accountUuid)) {
            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);
            if (account != null) {

                FileLogger.getInstance().logDebug("CallApiService", "getUserAlises(): ");

                // Key input is "getAlias", then the email, then "mo".
                String key = KeyGenerator2.generateKey("getAlias" + account.getEmail() + "mo");
                String url = account.getServerUrl() + ApiConstants.POST_API;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", account.getEmail());
                    jsonObject.put("source", "mo");
                    jsonObject.put("flag", "getAlias");
                    jsonObject.put("key", key);

                    HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                FileLogger.getInstance().logDebug("CallApiService", "getUserAlises()->onResponse=" + response);
                                if (response != null) {
                                    UserAliasPojo aliasPojo = new Gson().fromJson(response.toString(), UserAliasPojo.class);
                                    // Nothing is changed or saved unless the reply parses and its
                                    // status is true.
                                    if (aliasPojo != null && aliasPojo.getStatus()) {

                                        ArrayList<UserAliasPojo.Alias> aliases = (ArrayList<UserAliasPojo.Alias>) aliasPojo.getAliasList();
                                        if (aliases != null) {
                                            ArrayList<String> setAliases = new ArrayList<>();
                                            for (UserAliasPojo.Alias alias : aliases) {
                                                setAliases.add(alias.getAliasEmail());
                                                // If several aliases are flagged default, the last
                                                // one in the list wins. If none is flagged, the
                                                // stored default alias is left unchanged.
                                                if (alias.getDefaultalias() == 1) {
                                                    account.setDefaultAlias(alias.getAliasEmail());
                                                }
                                            }

                                            String aliases_csv;
                                            // All alias emails, default included, are joined in
                                            // server order and replace the stored alias list.
                                            aliases_csv = CommonUtils.joinWithComma(setAliases);
                                            account.setAliases(aliases_csv);
                                        }

                                        String allowedDomains = aliasPojo.getAliasDomainList();
                                        if (!TextUtils.isEmpty(allowedDomains)) {
                                            // The comma list from the server is stored as a JSON
                                            // array string; Gson turns the list [x.com, y.com]
                                            // into ["x.com","y.com"]. An empty or missing list
                                            // keeps the old value.
                                            ArrayList<String> allowedDomainList = CommonUtils.splitCommaList(allowedDomains);
                                            Gson gson = new Gson();
                                            String allowedDomainsJson = gson.toJson(allowedDomainList);
                                            account.setAllowedAliasDomains(allowedDomainsJson);
                                        }
                                        // One save covers the alias, default alias and domain
                                        // changes together.
                                        account.save(Preferences.getPreferences(getApplicationContext()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "getUserAlises()->onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FileLogger.getInstance().logDebug("CallApiService", "getUserAlises(): couldn't get the account with uuid=" + accountUuid);
            }

        } else {
            FileLogger.getInstance().logDebug("CallApiService", "getUserAlises(): accountUuid is empty");
        }
    }


    /**
     * This function registers the push token with the server or removes it from the server.
     *
     * @param flag "register" to register the token, anything else to unregister it
     */
    private void registerUnRegisterToken2(final String flag, final String accountUuid) {

        // The push token is read at call time; if it is not available yet, the request is skipped
        // and only logged.
        final String token = FirebaseInstanceId.getInstance().getToken();

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(accountUuid)) {

            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);
            if (account != null) {
                FileLogger.getInstance().logDebug("CallApiService", "registerUnRegisterToken(): mode=" + flag);

                try {
                    Map<String, String> params = new HashMap<>();

                    String username = "";

                    String splittedByAtTheRate[] = account.getEmail().split("@");
                    if (splittedByAtTheRate.length > 0)
                        username = splittedByAtTheRate[0];

                    // The two payloads differ only in the fifth pipe-separated field, "1" for
                    // register and "0" otherwise. The whole string is encrypted by CipherUtil and
                    // sent as the single form field "p". The mode check ignores case.
                    if (flag.equalsIgnoreCase(registerMode)) {
                        params.put("p", CipherUtil.encrypt(token + "|Android|" + account.getEmail() + "|" + username + "|" + "1" + "|" + "4|" + LocalePrefs.getImeiNo(getApplicationContext()) + "|" + getPackageName() + "|289"));
                    } else {
                        params.put("p", CipherUtil.encrypt(token + "|Android|" + account.getEmail() + "|" + username + "|" + "0" + "|" + "4|" + LocalePrefs.getImeiNo(getApplicationContext()) + "|" + getPackageName() + "|289"));
                    }

                    // This request goes to a push endpoint under the server URL rather than
                    // ApiConstants.POST_API, and it is sent as a form post rather than JSON.
                    String url = account.getServerUrl() + "webapi/push/pn.jsp";

                    HttpRequests.postForm(url, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                FileLogger.getInstance().logDebug("CallApiService", "registerUnRegisterToken()-> onResponse=" + response);

                                // The reply must be JSON text. Its "s" value, or "" if that value
                                // is null, is stored as the push status. A non-JSON reply throws
                                // and is only printed.
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("s")) {
                                    account.setPushStatus(jsonObject.optString("s", ""));
                                    account.save(Preferences.getPreferences(getApplicationContext()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "registerUnRegisterToken()-> onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FileLogger.getInstance().logDebug("CallApiService", "registerUnRegisterToken():couldn't get the account with uuid=" + accountUuid);
            }

        } else {
            FileLogger.getInstance().logDebug("CallApiService", "registerUnRegisterToken(): accountUuid/token is empty");
        }
    }


    /**
     * Delete the older log files (retention value 30), if storage permission is granted
     */
    private void deleteOlderLogs3() {
        // Both read and write storage permissions must be granted; if either is missing, no files
        // are touched.
        if (PermissionChecker.hasPermissions(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                FileLogger.getInstance().logDebug("CallApiService", "deleteOlderLogs(): deleting older log files...");
                // The folder name and 30 are passed to CommonUtils.deleteOlderLogs, which decides
                // what counts as older.
                CommonUtils.deleteOlderLogs("XGen Email", 30);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.getInstance().logDebug("CallApiService", "deleteOlderLogs(): unable to delete logs.");
            }
        } else {
            FileLogger.getInstance().logDebug("CallApiService", "deleteOlderLogs(): storage permission not granted to delete older logs.");
        }
    }


    /**
     * Update contact/calendar sync status to the sever.
     */
    private void updateSyncStatus2(final String accountUuid, final String csync, final String calsync, final String name, final String statusType, final String caldt) {

        if (!TextUtils.isEmpty(accountUuid)) {
            Preferences prefs = Preferences.getPreferences(CallApiService.this);
            final Account2 account = prefs.getAccount(accountUuid);

            if (account != null) {

                FileLogger.getInstance().logDebug("CallApiService", "updateSyncStatus(): ");
                // The key covers both flags in order. With csync "1" and calsync "0" the input is
                // "upsyncset" + email + "10mo", so the two flags must reach the server as sent
                // here.
                String key = KeyGenerator2.generateKey("upsyncset" + account.getEmail() + csync + calsync + "mo");
                String url = account.getServerUrl() + ApiConstants.POST_API;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eid", account.getEmail());
                    jsonObject.put("source", "mo");
                    jsonObject.put("csync", csync);
                    jsonObject.put("calsync", calsync);
                    jsonObject.put("flag", "upsyncset");
                    jsonObject.put("key", key);

                    HttpRequests.postJson(url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            FileLogger.getInstance().logDebug("CallApiService", "updateSyncStatus()->onResponse=" + response);
                            try {
                                if (response.get("status").equals(true)) {

                                    // The server always receives both flags, but only the one
                                    // named by statusType is applied locally; the other stays as
                                    // stored.
                                    if (statusType.equals("cal_status")) {
                                        if (calsync.equals("1")) {
                                            // The calendar sync date is stored only on success
                                            // with calsync "1".
                                            LocalePrefs.setCalSyncDate(CallApiService.this.getApplicationContext(), caldt, account.getEmail());
                                            account.setCalendarSyncStatus("1");
                                            XgenUtils.startCalendarSync(getApplicationContext(), account.getServerUrl(), account.getEmail(), account.getPassword(), "BOTH");
                                            // A periodic calendar sync is requested with 1*60*60 =
                                            // 3600 and 3*60 = 180, after an immediate sync in
                                            // "BOTH" mode. The application class then schedules
                                            // its own calendar job, so the application context
                                            // must be a K9.
                                            XgenUtils.requestPeriodicCalendarSync(getApplicationContext(), account.getEmail(), 1 * 60 * 60, 3 * 60);
                                            ((K9) (getApplicationContext())).scheduleCalendarSync(getApplicationContext());

                                        } else {
                                            account.setCalendarSyncStatus("0");
                                        }
                                    } else {
                                        if (csync.equals("1")) {
                                            account.setContactSyncStatus("1");
                                            XgenUtils.startContactSync(getApplicationContext(), account.getServerUrl(), name, account.getEmail(), account.getPassword(), "BOTH");
                                        } else {
                                            account.setContactSyncStatus("0");
                                        }
                                    }
                                    // Saved only when the server reports status true. A false
                                    // status leaves local flags unchanged, while the error path
                                    // below clears them.
                                    account.save(Preferences.getPreferences(CallApiService.this.getApplicationContext()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            FileLogger.getInstance().logDebug("CallApiService", "updateSyncStatus()->onErrorResponse=" + CommonUtils.getVolleyErrorMessage(error));

                            // On a network or server error, the flag named by statusType is set to
                            // "0" and saved, so a failed enable is not left showing as on.
                            if (account != null) {
                                if (statusType.equals("cal_status")) {
                                    account.setCalendarSyncStatus("0");
                                } else {
                                    account.setContactSyncStatus("0");
                                }

                                account.save(Preferences.getPreferences(CallApiService.this.getApplicationContext()));
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FileLogger.getInstance().logDebug("CallApiService", "updateSyncStatus(): couldn't get the account with uuid=" + accountUuid);
            }
        } else {
            FileLogger.getInstance().logDebug("CallApiService", "updateSyncStatus(): accountUuid is empty");
        }
    }

    /**
     * Send the Sense Status in the broadcast
     *
     * @param status Status of the Sense user
     */
    private void sendSenseStatus(String status) {
        // The broadcast uses LocalBroadcastManager, so it reaches only receivers registered for
        // "update_sense" in this app's process; the status is "1" or "0".
        Intent intent = new Intent("update_sense");
        intent.putExtra("sense_status", status);
        LocalBroadcastManager.getInstance(CallApiService.this).sendBroadcast(intent);
    }

}
