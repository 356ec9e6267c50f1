/*
 * Binds the account_setup_basics layout to typed fields. These are a FrameLayout root, email and
 * password input layouts, import and next buttons, a check box with its container and policy text,
 * and a nested progress view. inflate and bind share one path: bind checks the eight IDs in a
 * fixed order and throws a NullPointerException naming the first that is absent. Otherwise it
 * calls the private constructor with every view found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
public final class AccountSetupBasicsBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputLayout emailInputLayout;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final Button importSettingsButton;

    @NonNull
    public final LinearLayoutCompat checkBoxLayout;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final AppCompatCheckBox privacyCheckBox;

    @NonNull
    public final AppCompatTextView privacyPolicyText;

    @NonNull
    public final ProgressViewBinding progressBinding;

    /**
     * importSettingsButton and nextButton are both Button, and the two input layouts share a type,
     * so bind must pass them in this order. Swapping either pair would compile and attach the
     * views to the wrong fields.
     */
    private AccountSetupBasicsBinding(@NonNull FrameLayout rootView,
            @NonNull TextInputLayout emailInputLayout,
            @NonNull TextInputLayout passwordInputLayout, @NonNull Button importSettingsButton,
            @NonNull LinearLayoutCompat checkBoxLayout, @NonNull Button nextButton,
            @NonNull AppCompatCheckBox privacyCheckBox,
            @NonNull AppCompatTextView privacyPolicyText, ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.emailInputLayout = emailInputLayout;
        this.passwordInputLayout = passwordInputLayout;
        this.importSettingsButton = importSettingsButton;
        this.checkBoxLayout = checkBoxLayout;
        this.nextButton = nextButton;
        this.privacyCheckBox = privacyCheckBox;
        this.privacyPolicyText = privacyPolicyText;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AccountSetupBasicsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountSetupBasicsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the parent only sets the root's layout parameters. The
        // explicit addView then attaches, so a true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.account_setup_basics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountSetupBasicsBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // id tracks the lookup in progress. If account_password and next are both missing, the
        // block breaks at account_password and that is the only ID reported.
        missingId: {
            id = R.id.account_email;
            TextInputLayout emailInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailInputLayout == null) {
                break missingId;
            }

            id = R.id.account_password;
            TextInputLayout passwordInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayout == null) {
                break missingId;
            }

            id = R.id.import_settings;
            Button importSettingsButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (importSettingsButton == null) {
                break missingId;
            }

            // The container under llCheckBox and the check box under privacyCheckBox are looked up
            // separately from the root. Each must exist for bind to succeed, whether or not one
            // holds the other.
            id = R.id.llCheckBox;
            LinearLayoutCompat checkBoxLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (checkBoxLayout == null) {
                break missingId;
            }

            id = R.id.next;
            Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.privacyCheckBox;
            AppCompatCheckBox privacyCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (privacyCheckBox == null) {
                break missingId;
            }

            id = R.id.privacyPolicyTextView;
            AppCompatTextView privacyPolicyText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyText == null) {
                break missingId;
            }

            // The progress child is checked for null as a plain View before
            // ProgressViewBinding.bind receives it.
            id = R.id.view_progress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

            // The root cast needs the layout's top view to be a FrameLayout. Otherwise a
            // ClassCastException is thrown here after all eight lookups have passed.
            return new AccountSetupBasicsBinding((FrameLayout) rootView, emailInputLayout,
                    passwordInputLayout, importSettingsButton, checkBoxLayout, nextButton,
                    privacyCheckBox, privacyPolicyText, progressBinding);
        }
        // The resource name is in package:type/entry form, so a missing privacyPolicyTextView
        // yields a message ending in id/privacyPolicyTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
