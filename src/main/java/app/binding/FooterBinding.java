/*
 * Binding for footer_loading: bind finds the single ProgressBar by ID and wraps it together with
 * the root it was found under.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * The loading spinner the travel screens include (footer_loading); the screens read it as
 * progressBar or loadingView.
 */
public final class FooterBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar loadingView;

    private FooterBinding(@NonNull View rootView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        // progressBar and loadingView are the same object, so showing or hiding either one changes
        // the one spinner.
        this.loadingView = progressBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
        int id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            return new FooterBinding(rootView, progressBar);
        }
        // Reached only when the ProgressBar is absent; the message names the resource in
        // package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
