package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the permission is not granted. */
    public static boolean isDenied(Activity activity, String permission) {
        return !hasPermissions(activity, permission);
    }

    /** Opens this app's page in the system settings, where permissions can be granted. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** True when the system would explain any of the permissions before asking again. */
    public static boolean shouldShowRationale(android.app.Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * False once the user has refused a missing permission for good (asked before, and the system
     * gives no rationale any more): then only the app settings can grant it.
     */
    public static boolean canRequest(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermissions(activity, permission) && PermissionRequest.wasAsked(activity, permission)
                    && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
