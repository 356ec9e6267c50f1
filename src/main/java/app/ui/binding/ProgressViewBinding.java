/*
 * Wraps a progress overlay whose RelativeLayout root holds a Lottie animation and a message text.
 * bind looks up the two children, and the constructor stores them. The constructor also fills the
 * alias fields declared at the bottom, so other screens can read the same views under different
 * names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class ProgressViewBinding {
    private final RelativeLayout rootLayout;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final TextView messageText;

    private ProgressViewBinding(
            RelativeLayout rootLayout,
            @NonNull LottieAnimationView animationView,
            @NonNull RelativeLayout layout,
            @NonNull TextView messageText
    ) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.layout = layout;
        this.messageText = messageText;
        // progressBar is the root itself, so showing or hiding it toggles the whole overlay,
        // animation and message together.
        this.progressBar = layout;
        // All three text fields point at one TextView. Setting text through any of them changes
        // what the others show.
        this.progressMessage = messageText;
        this.progressText = messageText;
    }

    @NonNull
    public static ProgressViewBinding bind(@NonNull View rootView) {
        // The animation is checked first, and tv_msg is looked for only after the animation is
        // found.
        int missingId = R.id.lottei;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.lottei);
        if (animationView != null) {
            RelativeLayout layout = (RelativeLayout) rootView;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_msg);
            if (messageText != null) {
                return new ProgressViewBinding(
                        layout,
                        animationView,
                        layout,
                        messageText
                );
            }
            // Reached only when the animation was found but tv_msg was not.
            missingId = R.id.tv_msg;
        }

        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** The names the storage screens read: the root (shown while loading) and tv_msg. */
    @NonNull
    public final RelativeLayout progressBar;

    @NonNull
    public final TextView progressMessage;

    @NonNull
    public final TextView progressText;
}
