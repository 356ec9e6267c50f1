package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import controller.LocalStore;

/** Woken by the schedule-send alarm: sends the scheduled messages whose time has come. */
public class ScheduledSendReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalStore.getInstance(context).sendDueMessages(System.currentTimeMillis(), null);
    }
}
