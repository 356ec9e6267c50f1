/*
 * Connects code to the permission-explanation screen. The inflate overloads create the layout and
 * hand it to bind, which resolves six required children by ID and wraps them together with the
 * RelativeLayout root. Lookups run in a fixed order, each one only after the previous one
 * succeeded, and the first that fails ends the chain with a NullPointerException naming that ID.
 * The returned object only holds references: views are changed through its public fields, and
 * getRoot gives the view to set as content or add to a container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class PermissionExplanationBinding {
    private final RelativeLayout rootLayout;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final Button privacyPolicyButton;

    /**
     * Typed as a plain View, so no cast is applied and any view type with this ID is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayoutCompat buttonsLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    private PermissionExplanationBinding(
            RelativeLayout rootLayout,
            @NonNull Button nextButton,
            @NonNull Button privacyPolicyButton,
            @NonNull View divider,
            @NonNull LinearLayoutCompat buttonsLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView titleText
    ) {
        this.rootLayout = rootLayout;
        this.nextButton = nextButton;
        this.privacyPolicyButton = privacyPolicyButton;
        this.divider = divider;
        this.buttonsLayout = buttonsLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PermissionExplanationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container supplies layout parameters for the inflated root, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermissionExplanationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is always false here, so the inflated root comes back as the layout's own
        // top view. The parent, when given, still supplies layout parameters for it.
        View root = inflater.inflate(R.layout.activity_permision_explanation, parent, false);
        // Attaching is done separately. A true flag therefore requires a non-null parent, because
        // addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermissionExplanationBinding bind(@NonNull View rootView) {
        // missingId is advanced to each ID just before its lookup, so whichever lookup returns
        // null leaves its own ID behind for the message. For example, if both divider and title
        // are absent, divider is reported because it is checked first.
        int missingId = R.id.buttonNext;
        Button nextButton = (Button) ViewBindings.findChildViewById(rootView, R.id.buttonNext);
        if (nextButton != null) {
            missingId = R.id.buttonPrivacyPolicy;
            Button privacyPolicyButton = (Button) ViewBindings.findChildViewById(rootView, R.id.buttonPrivacyPolicy);
            if (privacyPolicyButton != null) {
                missingId = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
                if (divider != null) {
                    missingId = R.id.llButtons;
                    LinearLayoutCompat buttonsLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, R.id.llButtons);
                    if (buttonsLayout != null) {
                        missingId = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerView);
                        if (recyclerView != null) {
                            missingId = R.id.title;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
                            if (titleText != null) {
                                // The root is cast to RelativeLayout only after all six children
                                // are found. A root of another type throws ClassCastException
                                // instead of the missing-view error.
                                return new PermissionExplanationBinding(
                                        (RelativeLayout) rootView,
                                        nextButton,
                                        privacyPolicyButton,
                                        divider,
                                        buttonsLayout,
                                        recyclerView,
                                        titleText
                                );
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; a partially bound object is never returned.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
