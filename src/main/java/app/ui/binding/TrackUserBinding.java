/*
 * Binds the activity_track_user layout: a FrameLayout root with a toolbar and a nested progress
 * view. inflate builds the tree and hands it to bind. bind finds both children by ID and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class TrackUserBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The type is the Toolbar from androidx.appcompat.widget, so the layout must use that class or
     * a subclass. The framework's android.widget.Toolbar would fail the cast in bind.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ProgressViewBinding progressBinding;

    private TrackUserBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
            ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static TrackUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TrackUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only sets layout parameters. addView attaches, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_track_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrackUserBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // view_progress is null-checked as a plain View before ProgressViewBinding.bind gets
            // it, so a missing one is reported by ID.
            id = R.id.view_progress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

            return new TrackUserBinding((FrameLayout) rootView, toolbar, progressBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
