/*
 * Gives typed access to the eight child views of the item_summary layout: four image views and
 * four text views. inflate builds the tree, and bind finds each child by ID in a fixed order,
 * throwing a NullPointerException that names the first one missing. After all are found, bind
 * casts the root to ConstraintLayout and stores everything in final fields through the private
 * constructor.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;



public final class ItemSummaryBinding {
    /**
     * Returned by getRoot. It is the view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final ImageView arrowView;

    @NonNull
    public final ImageView chevronView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView summaryText;

    private ItemSummaryBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView iconView,
            @NonNull ImageView badgeView,
            @NonNull ImageView arrowView,
            @NonNull ImageView chevronView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView valueText,
            @NonNull TextView summaryText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.arrowView = arrowView;
        this.chevronView = chevronView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.summaryText = summaryText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root, which bind needs. parent, when
        // given, still shapes the root's layout params.
        View root = inflater.inflate(R.layout.item_summary, parent, false);
        // addView runs only when attachToParent is true, so that case needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks icon_view, badge_view, arrow_view and chevron_view, then the four text IDs, and stops
     * at the first absent one. Views found before it are dropped.
     */
    @NonNull
    public static ItemSummaryBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so on a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.badge_view;
            ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }
            id = R.id.arrow_view;
            ImageView arrowView = ViewBindings.findChildViewById(rootView, id);
            if (arrowView == null) {
                break missingId;
            }
            id = R.id.chevron_view;
            ImageView chevronView = ViewBindings.findChildViewById(rootView, id);
            if (chevronView == null) {
                break missingId;
            }
            id = R.id.summary_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.summary_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.summary_value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            // The cast comes after all eight lookups succeed. A root of another type therefore
            // throws ClassCastException here, not the missing-view error.
            return new ItemSummaryBinding((ConstraintLayout) rootView, iconView, badgeView, arrowView,
                    chevronView, titleText, subtitleText, valueText, summaryText);
        }
        // For example, if summary_value_text is missing, six lookups succeed, id is left at
        // R.id.summary_value_text, and the message ends with that ID's full "package:type/entry"
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
