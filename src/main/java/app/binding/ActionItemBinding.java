/*
 * Wraps an already-inflated item view and finds its button, icon and title by ID, failing with a
 * named error if any is absent. Only bind creates instances; it hands the found views to the
 * private constructor, which also exposes the icon and title under extra field names so that
 * several fields point at one view.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
public final class ActionItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    /** The back icon and the title under the names the travel screens read them by. */
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final TextView toolbarTitle;

    private ActionItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton actionButton,
            @NonNull ImageView iconView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.titleText = titleText;
        // These four assignments add no new views: backButton is the same object as iconView, and
        // title, headerTitle and toolbarTitle are all the very TextView held in titleText, so a
        // change made through one name shows through all of them.
        this.backButton = iconView;
        this.title = titleText;
        this.headerTitle = titleText;
        this.toolbarTitle = titleText;
    }

    @NonNull
    public static ActionItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the ID that failed; e.g.
        // if icon_view is absent, the search stops there and title_text is never looked up.
        missingId: {
            id = R.id.action_button;
            AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast, not checked: a root of another view type throws ClassCastException
            // instead of the missing-view error.
            return new ActionItemBinding((ConstraintLayout) rootView, actionButton, iconView,
                    titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
