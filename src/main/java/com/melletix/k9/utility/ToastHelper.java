/*
 * Shows a toast on screen: show is short, showToast is long, and showCustomToast picks the length
 * from its flag.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show except the toast stays up for the long duration.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** A long toast when isLong, else a short one. */
    public static void showCustomToast(Context context, String message, boolean isLong) {
        android.widget.Toast.makeText(context, message, isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
