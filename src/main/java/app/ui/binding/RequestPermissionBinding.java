/*
 * Binds the request-permission screen, a ConstraintLayout holding two buttons, a guideline, an
 * image and five texts. The inflate overloads build the layout and pass its root to bind. bind
 * resolves nine children by ID in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. The binding's fields are final and point into the inflated
 * tree, so one object serves for the life of that view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class RequestPermissionBinding {
    private final ConstraintLayout rootLayout;

    @NonNull
    public final Button allowLocationButton;

    /**
     * A Guideline only sets positions for the siblings constrained to it inside the
     * ConstraintLayout and draws nothing itself.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView image;

    @NonNull
    public final Button noThanksButton;

    /**
     * Bound from the ID text; titleText, subtitleText and footerText come from text1, txt and
     * txt1. Field names do not match the resource names, so trace them through bind when matching
     * them to the layout.
     */
    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView privacyPolicyText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;

    private RequestPermissionBinding(
            ConstraintLayout rootLayout,
            @NonNull Button allowLocationButton,
            @NonNull Guideline guideline,
            @NonNull ImageView image,
            @NonNull Button noThanksButton,
            @NonNull TextView descriptionText,
            @NonNull TextView titleText,
            @NonNull TextView privacyPolicyText,
            @NonNull TextView subtitleText,
            @NonNull TextView footerText
    ) {
        this.rootLayout = rootLayout;
        this.allowLocationButton = allowLocationButton;
        this.guideline = guideline;
        this.image = image;
        this.noThanksButton = noThanksButton;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.privacyPolicyText = privacyPolicyText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RequestPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching. The caller places getRoot() in a
        // container or sets it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RequestPermissionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates without attaching, so the returned root is the layout's top view rather than
        // parent. The parent, if any, still shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.activity_request_permission, parent, false);
        // A true flag requires a non-null parent, since addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RequestPermissionBinding bind(@NonNull View rootView) {
        // Each missingId assignment comes before its lookup, so a failure reports the first absent
        // ID in this order: allowLocation, guideline3, img, noThanks, text, text1,
        // tvPrivacyPolicy, txt, txt1. With only txt1 absent, eight lookups succeed and the message
        // names txt1.
        int missingId = R.id.allowLocation;
        Button allowLocationButton = (Button) ViewBindings.findChildViewById(rootView, R.id.allowLocation);
        if (allowLocationButton != null) {
            missingId = R.id.guideline3;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline3);
            if (guideline != null) {
                missingId = R.id.img;
                ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img);
                if (image != null) {
                    missingId = R.id.noThanks;
                    Button noThanksButton = (Button) ViewBindings.findChildViewById(rootView, R.id.noThanks);
                    if (noThanksButton != null) {
                        missingId = R.id.text;
                        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.text);
                        if (descriptionText != null) {
                            missingId = R.id.text1;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.text1);
                            if (titleText != null) {
                                missingId = R.id.tvPrivacyPolicy;
                                TextView privacyPolicyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPrivacyPolicy);
                                if (privacyPolicyText != null) {
                                    missingId = R.id.txt;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt);
                                    if (subtitleText != null) {
                                        missingId = R.id.txt1;
                                        TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt1);
                                        if (footerText != null) {
                                            // The root is cast to ConstraintLayout as the last
                                            // step, after every child is found. A root of another
                                            // type fails with ClassCastException.
                                            return new RequestPermissionBinding(
                                                    (ConstraintLayout) rootView,
                                                    allowLocationButton,
                                                    guideline,
                                                    image,
                                                    noThanksButton,
                                                    descriptionText,
                                                    titleText,
                                                    privacyPolicyText,
                                                    subtitleText,
                                                    footerText
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The full resource name makes the thrown message point at the exact layout ID to restore.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
