/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications, stored notification
 * records and account-level actions. onMessageReceived first sets the shared context field and
 * ignores messages while no account is configured. A notification-payload message is shown and
 * saved directly. A data message is parsed from its "payload" JSON into a NotificationBean and
 * passed to generatePush, which fills in recipient and received time, stores the bean, and then
 * branches on its numeric type. onNewToken queues one token-registration job per configured
 * account.
 */
package com.melletix.k9.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bharatsync.communicator.R;
import com.melletix.k9.K9;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.SplashActivity;
import com.dravitia.UnavailableStorageException;
import com.melletix.k9.Preferences;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.LocationWorkScheduler;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.NotificationDatabase;
import com.melletix.k9.utility.XgenUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.pojo.CalDatum;
import com.melletix.k9.utility.pojo.NotificationBean;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.LocalePrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import controller.LocalStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared formatter giving a fourteen-digit, year-first timestamp down to seconds; the calendar
     * branch and the notification-payload path stamp received dates with it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Set at the start of onMessageReceived and read throughout generatePush, so generatePush must
     * not run before that assignment.
     */
    private Context context;


    /**
     * Uses the bean's type to choose one action, and most branches end by posting a notification.
     * Everything after the null check runs inside one try, so an exception in any branch is
     * printed and ends handling of that message. It is not passed back to onMessageReceived.
     */
    private void generatePush(NotificationBean notificationBean) {
        FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush(): is notification allowed=" + CommonUtils.isNotificationAllowed(getApplicationContext()));
        String title = context.getString(R.string.app_name);

        // The title is read before this check, so it needs the context field even when the bean is
        // null.
        if (notificationBean == null) {
            return;
        }
        // the payload may carry verification codes, so only its type is logged
        FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush() : payloadReceived type=" + notificationBean.getType());
        try {
            // fall back to email address or email id when the recipient is empty
            notificationBean.setTo(!TextUtils.isEmpty(notificationBean.getTo()) ? notificationBean.getTo() : !TextUtils.isEmpty(notificationBean.getEmailAddress()) ? notificationBean.getEmailAddress() : !TextUtils.isEmpty(notificationBean.getEmailId()) ? notificationBean.getEmailId() : "");

            // This local formatter shadows the field; the type 4 branch later re-stamps the date
            // using the field's formatter.
            final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            notificationBean.setRcvdDate(dateFormat.format(new Date()));

            // The lookup uses emailAddress, not the recipient resolved above. Only type 1 is
            // dropped for an unknown account, and it is dropped before anything is stored; other
            // types carry on with no matching account.
            Account2 account2 = Preferences.getPreferences(this).getAccountByEmail(notificationBean.getEmailAddress());
            if (account2 == null && notificationBean.getType() == 1) {
                return;
            }

            // saving notification in database

            NotificationDatabase.getInstance(getApplicationContext()).insertNotification(notificationBean);
            // Storage happens before branching, so later edits to the bean, such as the rewritten
            // calendar message, come after the insert call.
            if (notificationBean.getType() == 1) {
                String emailAddress = notificationBean.getEmailAddress();
                // password changed
                if(!notificationBean.getMsg().contains("is your secure login verification code")&&!TextUtils.isEmpty(emailAddress)) {
                    // Reached only when the message lacks the verification-code phrase and an
                    // address is present. The password-changed flag is always stored, but the
                    // local broadcast goes out only while the app is in the foreground. A null
                    // message throws at the check above, and the catch then skips the
                    // notification.
                    LocalePrefs.setPasswdChanged(MyFirebaseMessagingService.this, emailAddress);
                    if(!K9.isAppInBackground){
                        Intent intentLoginButton = new Intent("com.datamail.passwdChanged");
                        intentLoginButton.putExtra("email", emailAddress);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intentLoginButton);
                    }
                }
                // Posted for every type 1 message that reaches this branch, verification codes
                // included, whether or not the flag was set.
                NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, notificationBean.getMsg(), "XGenPlus", NotificationHelper.NotificationType.TYPE_INFO, true);

            } else if (notificationBean.getType() == 4) {
                // calendar sync
                FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush() : type 4 notification");
                String emailId;
                emailId = notificationBean.getEmailId();
                if (XgenUtils.isCalendarSyncAvailable(context)) {
                    if (!TextUtils.isEmpty(emailId)) {
                        Account2 account = Preferences.getPreferences(this).getAccountByEmail(emailId);
                        if (account != null) {
                            FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush: isEnableCalendarSync " + account.getCalendarSyncStatus());
                            // Only the exact string "1" counts as sync enabled; any other value
                            // skips sync and the notification.
                            if (account.getCalendarSyncStatus().equals("1")) {
                                // The calendar data must be an ArrayList, or the cast throws and
                                // the catch ends handling.
                                ArrayList<CalDatum> listEvents = (ArrayList<CalDatum>) notificationBean.getCalData();
                                // Status 1 stays for a present but empty list, 2 means at least
                                // one event, and 3 means no list at all. For example, a list whose
                                // first event text is "Review" gives status 2 with eventName
                                // "Review", while an empty list keeps status 1 with an empty name.
                                int eventStatus = 1;
                                String eventName = "";
                                if (null != listEvents) {
                                    FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush : Cal Sync - > listEvents.size()  " + listEvents.size());
                                    if (listEvents.size() > 0) {
                                        /* it can either be event updated insert*/
                                        FileLogger.getInstance().logDebug("MyFirebaseMsgService", "generatePush : Cal Sync - > listEvent Text - >  " + listEvents.get(0).getEventText());
                                        eventName = listEvents.get(0).getEventText();
                                        eventStatus = 2;
                                    }
                                } else {
                                    eventStatus = 3;
                                }
                                // The server sync runs for all three statuses, using the account's
                                // stored server, calendar id, password and token; only the message
                                // text depends on the status.
                                XgenUtils.syncCalendarEvents(context, account.getServerUrl(), account.getCalendarUserId(), emailId,
                                        account.getPassword(), account.getCalendarToken(), "SERVER");
                                String Message;
                                // Only a missing list yields the deletion text; an empty list
                                // falls through to the added/updated text with an empty event
                                // name.
                                if (eventStatus == 3) {
                                    /* it can either be event deleted*/
                                    Message = "XGen Email deleted Calendar Event.Please check your calendar.";
                                    notificationBean.setMsg(Message);

                                } else {

                                    Message = "XGen Email added/updated Calendar Event " + eventName + ".Please check your calendar.";
                                    notificationBean.setMsg(Message);
                                }
                                notificationBean.setRcvdDate(dateFormat.format(new Date()));
                                // Uses the high-priority channel, unlike the general channel used
                                // by most other branches.
                                NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, notificationBean.getMsg(), "HighPriority", NotificationHelper.NotificationType.TYPE_INFO, true);
                            }

                        }
                    }
                }
            } else if (notificationBean.getType() == 5) {
                // location tracking
                String msg;
                msg = notificationBean.getMsg();
                // The raw message is shown before any parameter is checked, so it appears even
                // when tracking settings are incomplete.
                NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, msg, "XGenPlus", NotificationHelper.NotificationType.TYPE_INFO, false);
                String captureLocation = notificationBean.getCaptureLocation();
                String markAttendance = notificationBean.getMarkAttendance();  // Enable, disable
                // Prefixing with an empty string turns a null into the text "null", so the check
                // below can fail on userId only when getUserId returns an empty string. In
                // practice, emailId decides.
                String userId = "" + notificationBean.getUserId();
                String emailId = notificationBean.getEmailId();
                String workingHourEnd = notificationBean.getWorkingHourEnd();
                String workingHourStart = notificationBean.getWorkingHourStart();
                String dataCapture = notificationBean.getDataCaptureInterval();
                if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(userId)) {
                    try {
                        // The settings are gathered into one object and saved per email below,
                        // whether or not a matching account exists.
                        TrackDetail trackDetail = new TrackDetail();
                        trackDetail.setWorkingHourEnd(workingHourEnd);
                        trackDetail.setWorkingHourStart(workingHourStart);
                        trackDetail.setDataCaptureInterval(dataCapture);
                        trackDetail.setUserId(userId);
                        trackDetail.setCaptureLocation(captureLocation);
                        trackDetail.setMarkAttendance(markAttendance);

                        FileLogger.getInstance().logDebug("MyFirebaseMsgService", "track info=");
                        Account2 account2New = Preferences.getPreferences(this).getAccountByEmail(emailId);
                        if (account2New != null) {
                            // Only "Enable" in any letter case turns attendance on; any other
                            // value, null included, turns it off and is saved to the account.
                            if ("Enable".equalsIgnoreCase(trackDetail.getMarkAttendance())) {
                                account2New.setMarkAttendance(true);
                            } else {
                                account2New.setMarkAttendance(false);
                            }
                            account2New.save(Preferences.getPreferences(context));
                        }
                        LocalePrefs.setTrackDetail(getApplicationContext(), trackDetail, emailId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // also check location tracker status
                    String emailIdRunning = LocalePrefs.getTrackingEmailId(getApplicationContext());
                    // Only one email is tracked at a time. With none recorded, "enable" records
                    // this email and starts tracking. For the recorded email, "disable" clears it
                    // and stops tracking. Any other value for the recorded email restarts
                    // tracking, and a message for a different email changes nothing.
                    if (TextUtils.isEmpty(emailIdRunning)) {
                        if (!TextUtils.isEmpty(captureLocation) && captureLocation.equalsIgnoreCase("enable")) {
                            //saving email id
                            LocalePrefs.setTrackingEmailId(getApplicationContext(), emailId);
                            // start location tracking
                            LocationWorkScheduler.startLocationTracking(getApplicationContext());
                            FileLogger.getInstance().logDebug("MyFirebaseMsgService", "scheduling work for periodic location");
                            LocationWorkScheduler.schedulePeriodicLocationWork(getApplicationContext());
                        }
                    } else {
                        // The comparison ignores case, so the same address in different letter
                        // case counts as the tracked account.
                        if (emailIdRunning.equalsIgnoreCase(emailId)) {
                            if (!TextUtils.isEmpty(captureLocation) && captureLocation.equalsIgnoreCase("disable")) {
                                //saving email id
                                LocalePrefs.setTrackingEmailId(getApplicationContext(), "");
                                // stop location now
                                LocationWorkScheduler.stopLocationTracking(getApplicationContext());
                                // Stored tracking data is cleared only after the tracker is
                                // stopped and the recorded email is blanked.
                                LocalePrefs.clearTrackingData(getApplicationContext(), emailId);
                            } else {
                                // Also taken when captureLocation is empty or null, so a repeat
                                // message for the tracked email re-runs both the start and the
                                // periodic scheduling.
                                LocationWorkScheduler.startLocationTracking(getApplicationContext());
                                FileLogger.getInstance().logDebug("MyFirebaseMsgService", "scheduling work for periodic location");
                                LocationWorkScheduler.schedulePeriodicLocationWork(getApplicationContext());
                            }
                        }
                    }
                    // Sent only on the valid-parameter path, after settings and tracker state are
                    // updated, so a foreground screen can refresh.
                    if (!K9.isAppInBackground) {
                        // update ui if activity is running
                        Intent intentLoginButton = new Intent("com.updateChanges");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intentLoginButton);
                    }
                } else {
                    Log.d("MyFirebaseMsgService", "generatePush: required parameters missing to start tracking");
                }
            } else if (notificationBean.getType() == 6) {
                // Uses emailAddress, not emailId as the tracking branch does.
                String emailId = notificationBean.getEmailAddress();
                if (!TextUtils.isEmpty(emailId)) {
                    String uuid = XgenUtils.getAccountUuid(getApplicationContext(), emailId);
                    // A notification is posted instead of opening the screen only when all four
                    // hold: app in background, Android 10 or later, a known account uuid, and no
                    // overlay permission. In every other case the screen is started directly if
                    // the uuid is known.
                    if (K9.isAppInBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(uuid) && !Settings.canDrawOverlays(this)) {
                        // by name: ActivityWebLogin comes into the build with the web-login part
                        Intent intent = new Intent().setClassName(context, "com.melletix.k9.activity.ActivityWebLogin");
                        intent.putExtra("auto", true);
                        intent.putExtra("account_id", uuid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 with FLAG_UPDATE_CURRENT means a later login prompt
                        // refreshes the extras of an earlier matching pending intent rather than
                        // adding a second one.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        NotificationHelper.postOtpNotification(getApplicationContext(), title, notificationBean.getMsg(), contentIntent);
                    } else {
                        if (!TextUtils.isEmpty(uuid)) {
                            // Starting an activity from a service context requires
                            // FLAG_ACTIVITY_NEW_TASK, which is set here.
                            startActivity(new Intent().setClassName(this, "com.melletix.k9.activity.ActivityWebLogin")
                                    .putExtra("auto", true).putExtra("account_id", uuid).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            Log.d("MyFirebaseMsgService", "generatePush: uuid is blank");
                        }
                    }
                } else {
                    Log.d("MyFirebaseMsgService", "generatePush: email is blank");
                }
            } else if (notificationBean.getType() == 2) {
                // "read" and "delivered" are matched ignoring case and go to separate channels;
                // other statuses post nothing here.
                if (!TextUtils.isEmpty(notificationBean.getStatus()) && notificationBean.getStatus().equalsIgnoreCase("read")) {
                    NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, notificationBean.getMsg(), "Read_Receipts", NotificationHelper.NotificationType.TYPE_NORMAL, false);
                }
                if (!TextUtils.isEmpty(notificationBean.getStatus()) && notificationBean.getStatus().equalsIgnoreCase("delivered")) {
                    NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, notificationBean.getMsg(), "Delivery_Reports", NotificationHelper.NotificationType.TYPE_NORMAL, false);
                }

                // Unlike the checks above, the "New" prefix is case-sensitive, so "new mail" would
                // not start a sync.
                if (!TextUtils.isEmpty(notificationBean.getStatus()) && notificationBean.getStatus().startsWith("New")) {

                    boolean isSyncStarted = false;
                    List<Account2> accountList = Preferences.getPreferences(this.getApplicationContext()).getAccounts();
                    if (accountList != null && accountList.size() > 0) {
                        for (Account2 account : accountList) {
                            // Matched case-sensitively against the recipient resolved at the top
                            // of generatePush. Every matching account gets an inbox sync, and only
                            // if none matches does the code check mail for all accounts through a
                            // null account.
                            if (account.getEmail().equals(notificationBean.getTo())) {
                                isSyncStarted = true;
                                Log.d("MyFirebaseMsgService", "generatePush: sync account " + account.getEmail());
                                LocalStore.getInstance(getApplication()).syncMailbox(MyFirebaseMessagingService.this, account, true, true, null, "inbox");
                            }
                        }
                        if (!isSyncStarted) {
                            Log.d("MyFirebaseMsgService", "generatePush: sync account All Account ");
                            LocalStore.getInstance(getApplication()).checkMail(MyFirebaseMessagingService.this, null, true, true, null);
                        }
                    } else {
                        // Same all-accounts fallback as above, used when no account list is
                        // available.
                        Log.d("MyFirebaseMsgService", "generatePush: sync account All Account ");
                        LocalStore.getInstance(getApplication()).checkMail(MyFirebaseMessagingService.this, null, true, true, null);

                    }
                }


            } else if (notificationBean.getType() == 7) {

                String msg;
                String leadStatusTitle;
                msg = notificationBean.getMsg();
                String emailId = notificationBean.getEmailAddress();
                // Exactly "Enabled", ignoring case, turns the feature on for this email; any other
                // text turns it off, and a null message throws into the catch.
                if (msg.equalsIgnoreCase("Enabled")) {
                    LocalePrefs.setLeadManagementEnabled(context, "1", emailId);
                    leadStatusTitle = "Lead management enabled";
                    msg = getString(R.string.lead_mangmt_enable_quote) + "(" + emailId + ").Start adding your leads now.";
                } else {
                    leadStatusTitle = "Lead management disabled";
                    msg = getString(R.string.lead_mangmt_disable_quote) + "(" + emailId + ")" + ".";
                    LocalePrefs.setLeadManagementEnabled(context, "0", emailId);
                }
                // Tapping the notification opens the message list in a new task.
                Intent intent = new Intent(context, MessageList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                NotificationHelper.postPendingIntentNotificationRandomId(context, leadStatusTitle, msg, contentIntent, "XGenPlus",null, NotificationHelper.NotificationType.TYPE_NORMAL, false);


            } else if (notificationBean.getType() == 0) {
                // Tapping opens the splash screen. This is the only branch that passes an explicit
                // intent to the helper rather than a pending intent.
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationHelper.postNotificationWithIntent(getApplicationContext(), title, notificationBean.getMsg(), "xgenplusotp", NotificationHelper.NotificationType.TYPE_INFO, true, intent);

            } else {
                // Types without a branch, such as 3 or 8, get a plain notification of their
                // message on the general channel.
                NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, notificationBean.getMsg(), "XGenPlus", NotificationHelper.NotificationType.TYPE_NORMAL, false);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // generatePush reads this field for its title and for most of its calls, so it has to be
        // set before any payload is handled.
        this.context = getApplicationContext();
        // With no accounts nothing is shown or stored, but onPushProcessed still runs at the end.
        List<Account2> accountsWithNotification = Preferences.getPreferences(MyFirebaseMessagingService.this).getAccounts();
        if (accountsWithNotification == null || accountsWithNotification.size() <= 0) {
            FileLogger.getInstance().logDebug("MyFirebaseMsgService", "onMessageReceived() : not logged in");
            // not logged in
        } else {
            FileLogger.getInstance().logDebug("MyFirebaseMsgService", "onMessageReceived() :");

            // A notification payload takes precedence: any data payload in the same message is
            // ignored. The early return also skips onPushProcessed.
            if (remoteMessage.getNotification() != null) {
                FileLogger.getInstance().logDebug("MyFirebaseMsgService", "onMessageReceived() : notification payload");
                // notification payload
                FileLogger.getInstance().logDebug("MyFirebaseMsgService", "onMessageReceived(): is notification allowed=" + CommonUtils.isNotificationAllowed(getApplicationContext()));
                RemoteMessage.Notification notification = remoteMessage.getNotification();

                // Falls back to the app name when the title is null or empty; an absent body
                // becomes an empty message.
                String title = notification.getTitle() != null && !TextUtils.isEmpty(notification.getTitle()) ? notification.getTitle() : context.getString(R.string.app_name);
                String message = notification.getBody() != null && !TextUtils.isEmpty(notification.getBody()) ? notification.getBody() : "";
                NotificationHelper.postNotificationWithRandomId(getApplicationContext(), title, message, "XGenPlus", NotificationHelper.NotificationType.TYPE_INFO, false);
                // The saved record is always type 0 with the body as its message, stored through
                // saveNotification rather than the insert used by generatePush.
                NotificationBean bean = new NotificationBean();
                bean.setType(0);
                bean.setMsg(message);
                bean.setRcvdDate(dateFormat.format(new Date()));
                try {
                    NotificationDatabase.saveNotification(bean, context);
                } catch (UnavailableStorageException mue) {
                    mue.printStackTrace();
                }
                return;
            }

            // check if has data payload

            if (remoteMessage.getData().size() > 0) {
                FileLogger.getInstance().logDebug("MyFirebaseMsgService", "onMessageReceived() : data payload");
                NotificationBean notificationBean;
                // The bean is expected as a JSON string under the "payload" key of the data map.
                String payloadString = remoteMessage.getData().get("payload").toString();
                notificationBean = new Gson().fromJson(payloadString, NotificationBean.class);
                // The type is checked as text, so a negative type such as -1 fails isDigitsOnly
                // and the message is dropped without calling generatePush.
                if (null != notificationBean && TextUtils.isDigitsOnly("" + notificationBean.getType())) {
                    generatePush(notificationBean);
                }
            }
        }
        // Runs after both the logged-out path and the data path.
        XgenUtils.onPushProcessed(context);
    }

    /**
     * Called when the FCM registration token is updated; registers the new token for every account.
     */
    @Override
    public void onNewToken(String mToken) {
        // Without any account nothing is queued. The token itself is not put in the intent; each
        // job carries only the action and the account's UUID.
        super.onNewToken(mToken);
        List<Account2> accountList = Preferences.getPreferences(this.getApplicationContext()).getAccounts();
        if (accountList != null && accountList.size() > 0) {

            // registering new token on server
            for (Account2 account2 : accountList) {
                Intent intent = new Intent(MyFirebaseMessagingService.this, CallApiService.class);
                intent.setAction("REGISTER_TOKEN");
                intent.putExtra("UUID", account2.getUuid());
                CallApiService.enqueueWork(getApplicationContext(), intent);
            }
        }
    }


}
