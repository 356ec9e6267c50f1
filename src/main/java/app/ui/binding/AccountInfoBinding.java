/*
 * Wraps the activity_account_info layout: a FrameLayout root, four TextInputLayout fields, a save
 * button, two image buttons and a nested progress view. inflate creates the tree and passes it to
 * bind. bind checks each child ID in turn, stops at the first that is absent and throws with that
 * ID's resource name. The child under view_progress goes through ProgressViewBinding.bind, so this
 * class holds a nested binding for it instead of the raw view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
public final class AccountInfoBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputLayout accountNameLayout;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final ImageButton refreshButton;

    @NonNull
    public final TextInputLayout displayNameLayout;

    @NonNull
    public final ImageButton shareEmailButton;

    @NonNull
    public final TextInputLayout userEmailLayout;

    @NonNull
    public final TextInputLayout userSignatureLayout;

    /**
     * Built in bind from the view_progress child; the child view itself is not kept as a field.
     */
    @NonNull
    public final ProgressViewBinding progressBinding;

    /**
     * Four parameters are TextInputLayout and two are ImageButton, so the argument order in bind's
     * final call must match this list. A swap of same-typed views would still compile.
     */
    private AccountInfoBinding(@NonNull FrameLayout rootView,
            @NonNull TextInputLayout accountNameLayout, @NonNull AppCompatButton saveButton,
            @NonNull ImageButton refreshButton, @NonNull TextInputLayout displayNameLayout,
            @NonNull ImageButton shareEmailButton, @NonNull TextInputLayout userEmailLayout,
            @NonNull TextInputLayout userSignatureLayout, ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.accountNameLayout = accountNameLayout;
        this.saveButton = saveButton;
        this.refreshButton = refreshButton;
        this.displayNameLayout = displayNameLayout;
        this.shareEmailButton = shareEmailButton;
        this.userEmailLayout = userEmailLayout;
        this.userSignatureLayout = userSignatureLayout;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. Attaching is left to addView, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_account_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountInfoBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // Lookups stop at the first null. If buttonRefresh and shareEmail are both absent, only
        // buttonRefresh is named in the exception.
        missingId: {
            id = R.id.accountName;
            TextInputLayout accountNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (accountNameLayout == null) {
                break missingId;
            }

            id = R.id.btn_save;
            // Each cast expects the view under that ID to have this class or a subclass. A view of
            // another type throws ClassCastException; only a null result leads to the exception
            // below.
            AppCompatButton saveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.buttonRefresh;
            ImageButton refreshButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.displyName;
            TextInputLayout displayNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (displayNameLayout == null) {
                break missingId;
            }

            id = R.id.shareEmail;
            ImageButton shareEmailButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (shareEmailButton == null) {
                break missingId;
            }

            id = R.id.userEmailAddress;
            TextInputLayout userEmailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (userEmailLayout == null) {
                break missingId;
            }

            id = R.id.userSignature;
            TextInputLayout userSignatureLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (userSignatureLayout == null) {
                break missingId;
            }

            // view_progress is first found as a plain View, so its absence is reported by ID here
            // before ProgressViewBinding.bind is reached.
            id = R.id.view_progress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

            return new AccountInfoBinding((FrameLayout) rootView, accountNameLayout, saveButton,
                    refreshButton, displayNameLayout, shareEmailButton, userEmailLayout,
                    userSignatureLayout, progressBinding);
        }
        // getResourceName returns the full package:type/entry form, so a missing userSignature
        // gives a message ending in id/userSignature.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
