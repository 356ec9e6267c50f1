/*
 * Binding for the included header: bind checks its three views one after another and builds the
 * binding only when all of them exist. The constructor then stores the icon and the title under
 * two names each.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

/**
 * The header included by the list and form screens (included_layout): back icon, title and a save
 * button; the screens read the icon and title as ivBack/tvTitle or backButton/titleText.
 */
public final class IncludedLayoutBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final AppCompatImageView ivBack;
    @NonNull
    public final AppCompatTextView tvTitle;
    @NonNull
    public final AppCompatButton saveButton;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;

    private IncludedLayoutBinding(@NonNull View rootView, @NonNull AppCompatImageView ivBack,
            @NonNull AppCompatTextView tvTitle, @NonNull AppCompatButton saveButton) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.saveButton = saveButton;
        // backButton and ivBack are one object, as are titleText and tvTitle; the aliases are
        // typed as the plain ImageView and TextView supertypes.
        this.backButton = ivBack;
        this.titleText = tvTitle;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedLayoutBinding bind(@NonNull View rootView) {
        // id always holds the ID looked up last, so when a check fails the exception below names
        // the first missing view, e.g. tvTitle when the back icon exists but the title does not.
        int id = R.id.ivBack;
        AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
        if (ivBack != null) {
            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                id = R.id.saveButton;
                AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
                if (saveButton != null) {
                    return new IncludedLayoutBinding(rootView, ivBack, tvTitle, saveButton);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
