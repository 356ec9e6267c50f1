package permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionChecker;

/**
 * Asks for runtime permissions and reports the outcome to its callback. When some are denied and a
 * rationale is set, the rationale is shown first, then the callback hears of the denial.
 */
public class PermissionRequest {
    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private String rationale;

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(android.app.Activity activity) {
        return new PermissionRequest((FragmentActivity) activity);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public void request() {
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    void onResult(String[] asked, int[] results) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else if (rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onDenied(denied))
                    .show();
        } else {
            callback.onDenied(denied);
        }
    }

    /** Receives the result of the system's permission dialog. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (request != null) {
                request.onResult(permissions, grantResults);
            }
        }
    }
}
