/*
 * Helps with Android runtime permissions: checking a set, requesting only the ungranted ones,
 * prompting after a denial, and opening the app's system settings page. Each method checks
 * permissions fresh through ContextCompat and caches nothing.
 */
package com.melletix.k9.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {



    /**
     * Checks every permission without stopping at the first failure. An empty array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            hasAllPermissions = hasAllPermissions && isGranted;
        }
        return hasAllPermissions;
    }


    /**
     * "Enable Now" runs onOkClicked and "Cancel" runs the second listener. A null listener just
     * dismisses the dialog.
     */
    public static void showPermissionDeniedDialog(Context context, DialogInterface.OnClickListener onOkClicked, DialogInterface.OnClickListener dialogInterfaceOnDismissListener) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage("You have denied some permissions. Allow all permisssions at [Settings] > [Permissions]")
                .setNegativeButton("Cancel", dialogInterfaceOnDismissListener)
                .setPositiveButton("Enable Now", onOkClicked)
                .create();
        alertDialog.show();
    }


    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI built from this app's package name makes the details screen open for this
        // app.
        Uri uri = Uri.fromParts("package", context.getPackageName(),null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Drops permissions that are already granted so the user is asked only for the missing ones.
     */
    public static void requestPermissions(Activity activity, String[] permission, int REQUEST_CODE) {
        ArrayList<String> permissionRequest = new ArrayList<>();
        for(String perm : permission) {
            if(!hasPermission(activity, perm)) {
                permissionRequest.add(perm);
            }
        }
        // Results arrive asynchronously in the activity's onRequestPermissionsResult, tagged with
        // REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, permissionRequest.toArray(new String[permissionRequest.size()]), REQUEST_CODE);
    }

    private static boolean hasPermission(Context context, String permission) {
        boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        return isGranted;
    }
}
