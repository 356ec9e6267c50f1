/*
 * Registers the app's notification channels and posts its notifications through
 * NotificationManager. The posting methods share one pattern: pick an accent colour from
 * NotificationType, build with NotificationCompat on a caller-given channel, then notify under an
 * id. The random-id variants draw ids from a shared Random and, before posting, cancel the two
 * oldest active notifications once 15 or more are showing. Channels must be created before posting
 * on API 26 and later, or notifications on an unregistered channel id are not shown there. The
 * OTP, sync and quick-action helpers use fixed channels, and the OTP and quick-action helpers also
 * use fixed ids.
 */
package com.melletix.k9.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityChooseAccountForWebLogin;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.setup.Prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class NotificationHelper {


    /**
     * Shared by postNotificationWithRandomId and postNotificationWithIntent. nextInt() can return
     * any int, including negatives. A repeated id replaces the earlier notification rather than
     * adding a second one.
     */
    static Random random = new Random();

    public static void createNotificationChannels(Context context) {

        // Notification channels exist only from API 26. Below that this method does nothing, and
        // NotificationCompat ignores the channel ids passed to the builders.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Create the NotificationChannel
            String name = "XGenPlus";
            String description = "XGen Email Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String id = "XGenPlus";

            // Default-importance channel. Its id is the same string as its visible name.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);

            String name_low = "XGenPlus_Low_Priority";
            String description_low = "XGen Email Low Priority Notifications";
            int importance_low = NotificationManager.IMPORTANCE_LOW;
            String id_low = "XGenPlus_Low_Priority";

            // Low-importance channel; createSyncNotification posts to this id.
            NotificationChannel mChannel_low = new NotificationChannel(id_low, name_low, importance_low);
            mChannel_low.setDescription(description_low);


            String name_status = "Delivery_Reports";
            String description_status = "XGen Email Mail Delivery Report";
            int importance_status = NotificationManager.IMPORTANCE_DEFAULT;
            String id_status = "Delivery_Reports";

            NotificationChannel mChannel_status = new NotificationChannel(id_status, name_status, importance_status);
            mChannel_status.setDescription(description_status);


            String name_rr = "Read_Receipts";
            String description_rr = "XGen Email Mail Read Receipt";
            int importance_rr = NotificationManager.IMPORTANCE_DEFAULT;
            String id_rr = "Read_Receipts";

            NotificationChannel mChannel_rr = new NotificationChannel(id_rr, name_rr, importance_rr);
            mChannel_rr.setDescription(description_rr);


            String name_quickaction = "Quick_Action";
            String description_quickaction = "XGen Email Quick Action Notifiaction";
            int importance_quickaction = NotificationManager.IMPORTANCE_LOW;
            String id_queickaction = "Quick_Action";

            NotificationChannel mChannel_quickaction = new NotificationChannel(id_queickaction, name_quickaction, importance_quickaction);
            mChannel_quickaction.setDescription(description_quickaction);

            String name_high = "HighPriority";
            String description_high = "XGen Email High Priority Notifiaction";
            int importance_high = NotificationManager.IMPORTANCE_HIGH;
            String id_high = "HighPriority";

            // High-importance channel; postOtpNotification and callers that pass "HighPriority"
            // use this id.
            NotificationChannel mChannel_high = new NotificationChannel(id_high, name_high, importance_high);
            mChannel_high.setDescription(description_high);

            String name_otp = "Two step authentication";
            String description_otp = "XGen Email Two Step Authentication Notifiaction";
            int importance_otp = NotificationManager.IMPORTANCE_HIGH;
            String id_otp = "xgenplusotp";

            NotificationChannel mChannel_otp = new NotificationChannel(id_otp, name_otp, importance_otp);
            mChannel_otp.setDescription(description_otp);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not make a duplicate. The system
            // keeps the importance of the existing channel and only updates its name and
            // description, so this can run on every start.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.createNotificationChannel(mChannel_low);
            notificationManager.createNotificationChannel(mChannel_status);
            notificationManager.createNotificationChannel(mChannel_rr);
            notificationManager.createNotificationChannel(mChannel_quickaction);
            notificationManager.createNotificationChannel(mChannel_high);
            notificationManager.createNotificationChannel(mChannel_otp);
            // Eighth channel, built inline with default importance and no description.
            notificationManager.createNotificationChannel(new NotificationChannel("Mailhub", "Mailhub", NotificationManager.IMPORTANCE_DEFAULT));

        }
    }

    /**
     * Posts under the caller's id, so posting again with the same id replaces the shown
     * notification. No cap on active notifications is applied here.
     */
    public static void postNotificationWithId(Context context, int notificationid, String title, String text, String notificationChannel, NotificationType type, boolean delay) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannel);
        // The colour resource is the fallback. The switch only overrides it for INFO (green) and
        // ERROR (red). A null type throws NullPointerException at the switch.
        int bgColor = context.getResources().getColor(R.color.colorPrimary);
        switch (type) {
            case TYPE_INFO: {
                bgColor = Color.GREEN;
                break;
            }
            case TYPE_ERROR: {
                bgColor = Color.RED;
                break;
            }
            case TYPE_NORMAL: {
                bgColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            }
        }
        Intent intent = new Intent();

        // The request code is the notification id, so each id gets its own PendingIntent slot.
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same code and intent,
        // and FLAG_ONE_SHOT lets this one be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationid, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Priority 1 is PRIORITY_HIGH (when delay is true) and 0 is PRIORITY_DEFAULT. It only
        // matters below API 26, where channels do not exist. setDefaults(-1) is DEFAULT_ALL,
        // meaning sound, vibration and lights. BigTextStyle lets long text expand.
        notificationBuilder.setSmallIcon(2131231290)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(bgColor)
                .setPriority(delay ? 1 : 0)
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationid, notificationBuilder.build());
    }

    /**
     * Like postNotificationWithId, but with a random id, the message category, a full-screen
     * intent, and a limit on how many of this app's notifications stay visible.
     */
    public static void postNotificationWithRandomId(Context context, String title, String text, String notificationChannel, NotificationType type, boolean delay) {
        int notificationid = random.nextInt();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannel);
        int bgColor = context.getResources().getColor(R.color.colorPrimary);
        switch (type) {
            case TYPE_INFO: {
                bgColor = Color.GREEN;
                break;
            }
            case TYPE_ERROR: {
                bgColor = Color.RED;
                break;
            }
            case TYPE_NORMAL: {
                bgColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            }
        }
        Intent intent = new Intent();

        // Unlike postNotificationWithId, this PendingIntent has no FLAG_ONE_SHOT, so the tap
        // target and the full-screen target can both send it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationid, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setSmallIcon(2131231290)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(delay ? 1 : 0)
                .setColor(bgColor)
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setChannelId(notificationChannel);
        // "msg" is the value of NotificationCompat.CATEGORY_MESSAGE.
        notificationBuilder.setCategory("msg");

        // The second argument is the highPriority flag, so delay also decides whether the
        // full-screen intent is marked high priority.
        notificationBuilder.setFullScreenIntent(pendingIntent, delay);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications returns only this app's notifications, including the ongoing
        // quick-actions one. That one can therefore be cancelled if it is among the two oldest.
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        // Example: with 15 notifications showing, the two oldest are cancelled, leaving 13, and
        // the new one makes 14. The threshold guarantees that list.get(1) exists.
        if (activeNotifications.length >= 15) {
            // Arrays.asList gives a fixed-size view backed by the array, so Collections.sort
            // reorders it in place. Ascending post time puts the oldest first.
            List<StatusBarNotification> list = Arrays.asList(activeNotifications);
            Collections.sort(list, new Comparator<StatusBarNotification>() {
                @Override
                public int compare(StatusBarNotification lhs, StatusBarNotification rhs) {
                    return Long.compare(lhs.getPostTime(), rhs.getPostTime());
                }
            });
            // cancel(id) matches only notifications posted with a null tag. Every notify call in
            // this class uses no tag.
            notificationManager.cancel(list.get(0).getId());
            notificationManager.cancel(list.get(1).getId());
        }
        notificationManager.notify(notificationid, notificationBuilder.build());


    }
    /**
     * Same flow as postNotificationWithRandomId, except the caller's Intent is the target for both
     * tap and full-screen launch.
     */
    public static void postNotificationWithIntent(Context context, String title, String text, String notificationChannel, NotificationType type, boolean delay,Intent intent) {
        int notificationid = random.nextInt();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannel);
        int bgColor = context.getResources().getColor(R.color.colorPrimary);
        switch (type) {
            case TYPE_INFO: {
                bgColor = Color.GREEN;
                break;
            }
            case TYPE_ERROR: {
                bgColor = Color.RED;
                break;
            }
            case TYPE_NORMAL: {
                bgColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            }
        }

        // The random id doubles as the request code, so calls whose intents match by action and
        // component still get separate PendingIntents, unless two calls draw the same number.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationid, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setSmallIcon(2131231290)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(delay ? 1 : 0)
                .setColor(bgColor)
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setChannelId(notificationChannel);
        notificationBuilder.setCategory("msg");

        notificationBuilder.setFullScreenIntent(pendingIntent, delay);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        // Same trimming as postNotificationWithRandomId: at 15 or more, the two oldest by post
        // time are removed before posting.
        if (activeNotifications.length >= 15) {
            List<StatusBarNotification> list = Arrays.asList(activeNotifications);
            Collections.sort(list, new Comparator<StatusBarNotification>() {
                @Override
                public int compare(StatusBarNotification lhs, StatusBarNotification rhs) {
                    return Long.compare(lhs.getPostTime(), rhs.getPostTime());
                }
            });
            notificationManager.cancel(list.get(0).getId());
            notificationManager.cancel(list.get(1).getId());
        }
        notificationManager.notify(notificationid, notificationBuilder.build());

    }

    /**
     * Selects only the accent colour: NORMAL uses colorPrimary, ERROR uses red, INFO uses green.
     */
    public enum NotificationType {
        TYPE_NORMAL, TYPE_ERROR, TYPE_INFO
    }

    /**
     * The caller supplies both the PendingIntent and the id. Nothing here trims active
     * notifications, sets a category or adds a full-screen intent.
     */
    public static void postPendingIntentNotification(Context context, String title, String text, PendingIntent pendingIntent, String notificationChannel, int notificationid, NotificationType type, boolean delay) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannel);
        int bgColor = context.getResources().getColor(R.color.colorPrimary);
        switch (type) {
            case TYPE_INFO: {
                bgColor = Color.GREEN;
                break;
            }
            case TYPE_ERROR: {
                bgColor = Color.RED;
                break;
            }
            case TYPE_NORMAL: {
                bgColor = context.getResources().getColor(R.color.colorPrimary);
                break;
            }
        }
        notificationBuilder.setSmallIcon(2131231290)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setColor(bgColor)
                .setAutoCancel(true)
                .setPriority(delay ? 1 : 0)
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationid, notificationBuilder.build());
    }

    /**
     * A fresh Random picks an id from 0 to 14999. Any earlier notification that happens to hold
     * the same id in that range is replaced, and the bundle is not passed on.
     */
    public static void postPendingIntentNotificationRandomId(Context context, String title, String text, PendingIntent pendingIntent, String notificationChannel, Bundle bundle, NotificationType type, boolean delay) {
        int randomNumber = new Random().nextInt(15000);
        postPendingIntentNotification(context, title, text, pendingIntent, notificationChannel, randomNumber, type, delay);
    }

    /**
     * Always posts under id 152515, so each call replaces the previous code prompt instead of
     * stacking. No setPriority call is made, so the priority stays at the default below API 26.
     */
    public static void postOtpNotification(Context context, String title, String text, PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "HighPriority");

        // The action button and the notification body fire the same PendingIntent.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_web_login, "Generate Code", pendingIntent).build();
        notificationBuilder.addAction(action);
        notificationBuilder.setSmallIcon(2131231290)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setColor(Color.GREEN)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(152515, notificationBuilder.build());
    }

    /**
     * Builds the notification and returns it without posting; the caller decides how to show it.
     */
    public static Notification createSyncNotification(Context context) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "XGenPlus_Low_Priority");
        notification.setContentTitle(context.getString(R.string.app_name));
        notification.setContentText("Syncing emails ...");
        // -2 is PRIORITY_MIN. Together with the low-importance channel, it keeps the sync notice
        // out of the way.
        notification.setPriority(-2);
        notification.setSmallIcon(2131231290);
        notification.setColor(context.getResources().getColor(R.color.colorPrimary));
        return notification.build();
    }

    /**
     * Shows a persistent custom-layout notification with buttons for inbox, compose, web login and
     * close, each opening an activity.
     */
    public static void showQuickActionsNotification(Context context) {
        // Removes any copy under id 159998 first. The same id is used by the notify call at the
        // end.
        XgenUtils.cancelNotification(context, 159998);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Quick_Action");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_remote_quick_actions);
        remoteViews.setViewVisibility(R.id.quick_close, View.VISIBLE);

        // Each intent gets its own action and target activity. All four PendingIntents below use
        // request code 0, and PendingIntent matching ignores extras, so without these differences
        // they would share one PendingIntent.
        Intent intent = new Intent(context, Accounts.class).setAction("com.xgen.inbox");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("navigate", "quick_inbox");

        Intent intent2 = new Intent(context, MessageCompose.class).setAction("com.xgen.compose");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("navigate", "quick_inbox");

        Intent intent3 = new Intent(context, ActivityChooseAccountForWebLogin.class).setAction("com.xgen.weblogin");
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent3.putExtra("navigate", "quick_inbox");

        // The close target gets no "navigate" extra, unlike the other three.
        Intent intent4 = new Intent(context, Prefs.class).setAction("com.xgen.close");
        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent but replaces its extras with the new
        // ones. FLAG_IMMUTABLE stops the receiver from changing them.
        PendingIntent pendingInbox = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingCompose = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingWebLogin = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingClose = PendingIntent.getActivity(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.quick_inbox, pendingInbox);
        remoteViews.setOnClickPendingIntent(R.id.quick_compose, pendingCompose);
        remoteViews.setOnClickPendingIntent(R.id.quick_webLogin, pendingWebLogin);
        remoteViews.setOnClickPendingIntent(R.id.quick_close, pendingClose);

        // Labels are set from string resources for three buttons. The close button keeps whatever
        // its layout defines.
        remoteViews.setTextViewText(R.id.quick_inbox, context.getString(R.string.special_mailbox_name_inbox));
        remoteViews.setTextViewText(R.id.quick_compose, context.getString(R.string.compose_title_compose));
        remoteViews.setTextViewText(R.id.quick_webLogin, context.getString(R.string.auto_login));

        notificationBuilder.setCustomContentView(remoteViews);
        // Ongoing means the user cannot swipe it away. It leaves only through a cancel of id
        // 159998.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(2131231290);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(159998, notificationBuilder.build());
    }
}
