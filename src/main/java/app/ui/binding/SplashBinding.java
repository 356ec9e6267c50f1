/*
 * Binds the activity_splash layout: a RelativeLayout root with a ProgressBar and a version
 * TextView. inflate creates the tree and calls bind. bind finds both children by ID and either
 * wraps them or throws a NullPointerException naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class SplashBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView versionText;

    private SplashBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull TextView versionText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.versionText = versionText;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies only layout parameters here. Attaching is done by addView, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // progress is checked before textVersion, so a layout lacking both reports only
        // id/progress.
        missingId: {
            id = R.id.progress;
            // The view under the progress ID must be a ProgressBar or a subclass. Another type
            // throws ClassCastException rather than breaking out.
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.textVersion;
            TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, even though both
            // children were found.
            return new SplashBinding((RelativeLayout) rootView, progressBar, versionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
