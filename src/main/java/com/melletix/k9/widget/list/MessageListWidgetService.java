/*
 * Gives the collection-widget framework a new message-list factory, built on the application
 * context, for each factory request; the request intent is not read.
 */
package com.melletix.k9.widget.list;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widgets.MessageListViewsFactory;

public class MessageListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MessageListViewsFactory(getApplicationContext());
    }
}
