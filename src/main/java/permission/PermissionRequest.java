/*
 * Builds a permission request fluently; request() drops permissions already granted and marks each
 * missing one as asked in the "permission_requests" preferences. It then hands the missing ones to
 * a headless RequestFragment, which launches the system dialog from onCreate and collects the
 * denied ones from the result map. The fragment shows the optional rationale before calling
 * onDenied, then removes itself. PermissionChecker.canRequest reads the asked flags to tell a
 * lasting refusal from a first request.
 */
package permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions: with(activity).permissions(...).callback(...).request(). When all
 * are granted already the callback hears at once; otherwise the system asks through a small
 * headless fragment added to the activity.
 */
public class PermissionRequest {

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private String rationale;
    private static final String PREFS = "permission_requests";

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(android.app.Activity activity) {
        return with(activity);
    }

    public static PermissionRequest with(android.app.Activity activity) {
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException here.
        return new PermissionRequest((FragmentActivity) activity);
    }

    public PermissionRequest permission(String permission) {
        return permissions(permission);
    }

    public PermissionRequest permissions(String... permissions) {
        // Replaces rather than appends, so a later call drops permissions set earlier.
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Shown, with an OK button, before the callback hears of a denial. */
    public PermissionRequest rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    /** Whether the app has asked the user for the permission before. */
    static boolean wasAsked(Context context, String permission) {
        // Defaults to false, so a permission never passed through request() counts as not asked.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no fragment is added and the callback runs synchronously inside
        // request(), so callback must be set before this call.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The flag is set before the system asks, so it stays set even if the user dismisses the
        // dialog.
        SharedPreferences.Editor asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : missing) {
            asked.putBoolean(permission, true);
        }
        asked.apply();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        fragment.rationale = rationale;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /** Launches the system request once and removes itself when the answer came. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;
        String rationale;

        /**
         * Registered in a field initializer because registerForActivityResult must be called
         * before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are plain and never saved, so a fragment the system recreates has them
            // null.
            if (permissions == null) {
                // Recreated by the system without a request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> results) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                // A permission absent from the map counts as denied, because get returns null and
                // only TRUE passes.
                if (!Boolean.TRUE.equals(results.get(permission))) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                callback.onGranted();
            } else if (rationale != null) {
                // The dialog cannot be cancelled, so onDenied runs only once the user taps OK.
                new AlertDialog.Builder(requireActivity())
                        .setMessage(rationale)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onDenied(denied))
                        .show();
            } else {
                callback.onDenied(denied);
            }
            // Removal happens right after the dialog is shown; the dialog's listener still holds
            // callback and denied.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
