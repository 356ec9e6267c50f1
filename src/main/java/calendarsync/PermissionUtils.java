/*
 * Checks whether an activity holds a set of runtime permissions and requests only the ones it does
 * not yet have.
 */
package calendarsync;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Checks every permission even after one fails. An empty array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = true;
        for (String perm : permissions) {
            boolean hasPerm = hasPermission(context, perm);
            hasAllPermissions = hasAllPermissions && hasPerm;
        }
        return hasAllPermissions;
    }

    /**
     * Already granted permissions are filtered out, and requestCode reaches the activity's
     * permission-result callback. The request is still made when nothing is left to ask for.
     */
    public static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        ArrayList<String> permissionArraysToRequest = new ArrayList<>();
        for (String permission : permissions) {
            boolean hasPermission = hasPermission(context, permission);
            if (!hasPermission) {
                permissionArraysToRequest.add(permission);
            }
        }

        ActivityCompat.requestPermissions(context, permissionArraysToRequest.toArray(new String[permissionArraysToRequest.size()]), requestCode);

    }

    private static boolean hasPermission(Context context, String permission) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
