package permissions;

import java.util.List;

/** The outcome of a PermissionRequest. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> permissions);
}
