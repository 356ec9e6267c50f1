/*
 * Logs a fixed debug message when it receives a broadcast, and does nothing else.
 */
package com.melletix.k9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.utility.FileLogger;

public class XGenPackageReplaceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.getInstance().logDebug("XGenPackageReplaceRecei", "onReceive(): XGen Email updated to289");

    }
}
