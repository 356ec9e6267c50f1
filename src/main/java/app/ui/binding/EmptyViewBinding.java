/*
 * Holds typed references to the parts of an empty-state layout: a RelativeLayout root with a click
 * button, an image and a text. Callers pass an already inflated view to bind. bind looks up each
 * child by ID and returns a filled binding, or throws a NullPointerException naming the first
 * required view it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class EmptyViewBinding {
    private final RelativeLayout rootLayout;

    @NonNull
    public final Button emptyClickButton;

    /**
     * This is the same object as the root passed to bind; no child lookup produces it.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final TextView emptyText;

    private EmptyViewBinding(
            RelativeLayout rootLayout,
            @NonNull Button emptyClickButton,
            @NonNull RelativeLayout layout,
            @NonNull ImageView emptyImage,
            @NonNull TextView emptyText
    ) {
        this.rootLayout = rootLayout;
        this.emptyClickButton = emptyClickButton;
        this.layout = layout;
        this.emptyImage = emptyImage;
        this.emptyText = emptyText;
    }

    @NonNull
    public static EmptyViewBinding bind(@NonNull View rootView) {
        // Starts as the button's ID so that a missing button is the one reported; it is replaced
        // only after the button has been found.
        int missingId = R.id.button_empty_click;
        Button emptyClickButton = (Button) ViewBindings.findChildViewById(rootView, R.id.button_empty_click);
        if (emptyClickButton != null) {
            // The root itself serves as layout. This cast throws ClassCastException if bind gets a
            // view of another type, and it runs only after the button lookup succeeds.
            RelativeLayout layout = (RelativeLayout) rootView;
            ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_empty_view);
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_empty);
            if (emptyImage != null && emptyText != null) {
                return new EmptyViewBinding(
                        layout,
                        emptyClickButton,
                        layout,
                        emptyImage,
                        emptyText
                );
            }
            // The image is checked before the text. With the image present and the text absent,
            // the message names text_empty; with both absent, it names image_empty_view.
            missingId = emptyImage == null ? R.id.image_empty_view : R.id.text_empty;
        }

        // getResourceName gives the full package:type/entry name, so the exception text identifies
        // the exact ID.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
