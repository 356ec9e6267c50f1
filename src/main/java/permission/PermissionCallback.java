package permission;

import java.util.List;

/** The outcome of a PermissionRequest. */
public interface PermissionCallback {
    void onDenied(List<String> deniedPermissions);

    void onGranted();
}
