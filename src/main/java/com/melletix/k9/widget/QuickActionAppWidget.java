/*
 * Puts a home-screen widget on screen with three buttons that open the inbox, a new compose screen
 * and the web-login account chooser. sendUpdateBroadcast finds every placed instance of this
 * provider and sends it the standard update broadcast. AppWidgetProvider routes that broadcast to
 * onUpdate, which rebuilds each instance through updateWidget. No state is kept between updates,
 * and each call builds the layout and click targets from scratch.
 */
package com.melletix.k9.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityChooseAccountForWebLogin;
import com.melletix.k9.activity.MessageCompose;

public class QuickActionAppWidget extends AppWidgetProvider {
    /**
     * The explicit intent reaches only this provider. If no widget is placed, the id array is
     * empty and onUpdate does nothing.
     */
    public static void sendUpdateBroadcast(Context context) {
        Context applicationContext = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(applicationContext);
        ComponentName componentName = new ComponentName(applicationContext, QuickActionAppWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        Intent updateWidgetIntent = new Intent(context, QuickActionAppWidget.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(updateWidgetIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * All three PendingIntents use request code 0, but they target different activities, so they
     * stay separate rather than replacing one another. FLAG_ACTIVITY_NEW_TASK lets each activity
     * start from outside an existing task. FLAG_IMMUTABLE keeps the host from changing the
     * intents.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.view_remote_quick_actions);

        Intent intentInbox = new Intent(context, Accounts.class);
        intentInbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intentNewMessage = new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW);
        intentNewMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intentWebLogin = new Intent(context, ActivityChooseAccountForWebLogin.class).setAction("com.xgen.weblogin");
        intentWebLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent inbox = PendingIntent.getActivity(context, 0, intentInbox,
                PendingIntent.FLAG_IMMUTABLE);

        PendingIntent newMessage = PendingIntent.getActivity(context, 0, intentNewMessage,
                PendingIntent.FLAG_IMMUTABLE);

        PendingIntent loginWeb = PendingIntent.getActivity(context, 0, intentWebLogin,
                PendingIntent.FLAG_IMMUTABLE);

        // Each button view gets both its click target and its label from a string resource, so the
        // two must stay on the same view id.
        layout.setOnClickPendingIntent(R.id.quick_inbox, inbox);
        layout.setOnClickPendingIntent(R.id.quick_compose, newMessage);
        layout.setOnClickPendingIntent(R.id.quick_webLogin, loginWeb);
        layout.setTextViewText(R.id.quick_inbox, context.getString(R.string.special_mailbox_name_inbox));
        layout.setTextViewText(R.id.quick_compose, context.getString(R.string.compose_title_compose));
        layout.setTextViewText(R.id.quick_webLogin, context.getString(R.string.auto_login));
        // Replaces the entire view tree for this one widget id.
        appWidgetManager.updateAppWidget(appWidgetId, layout);
    }

    @Override
    public void onEnabled(Context context) { }

    @Override
    public void onDisabled(Context context) { }
}
