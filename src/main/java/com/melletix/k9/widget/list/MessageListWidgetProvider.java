package com.melletix.k9.widget.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.MessageList;

/**
 * Home-screen widget listing the inboxes' messages, its rows from MessageListWidgetService; a
 * row opens its account's MessageList (the row fills in the account).
 */
public class MessageListWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PendingIntent openList = PendingIntent.getActivity(context, 0, new Intent(context, MessageList.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.message_list_widget);
            layout.setRemoteAdapter(R.id.message_list, new Intent(context, MessageListWidgetService.class));
            layout.setPendingIntentTemplate(R.id.message_list, openList);
            appWidgetManager.updateAppWidget(appWidgetId, layout);
        }
        // The periodic update also reloads the rows from the local store.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.message_list);
    }
}
