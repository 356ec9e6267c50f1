// Stand-in for TedPermission (gun0912 tedpermission), which no registry here serves: checks
// run-time permissions and asks the system for the missing ones. Only the members the app calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** True when the system may still be asked for one of the permissions. */
    public static boolean canRequestPermission(Activity activity, String... permissions) {
        for (String permission : denied(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Tells the listener at once when all are granted; otherwise asks the system for the rest. */
        public void check() {
            List<String> denied = denied(context, permissions);
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), 0);
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
