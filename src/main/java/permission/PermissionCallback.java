package permission;

import java.util.List;

/** The answer to a PermissionRequest. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
