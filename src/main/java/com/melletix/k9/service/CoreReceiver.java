package com.melletix.k9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's receivers: each broadcast gets a start id and goes to handleIntent, which
 * returns the id while the receiver still holds it, or null once it handed the work over.
 */
public abstract class CoreReceiver extends BroadcastReceiver {
    private static final AtomicInteger nextStartId = new AtomicInteger(1);

    public abstract Integer handleIntent(Context context, Intent intent, Integer startId);

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent, nextStartId.getAndIncrement());
    }
}
