/*
 * Binds the welcome message layout, a LinearLayoutCompat root with a text view and an embedded
 * wizard section. inflate builds the layout and passes it to bind. bind finds the text, then finds
 * the wizardWelcome view and delegates its children to WizardWelcomeBinding.bind. The result holds
 * both the text and the nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class WelcomeMessageBinding {
    private final LinearLayoutCompat rootLayout;

    @NonNull
    public final AppCompatTextView welcomeMessage;

    /**
     * Gives access to the wizard's divider, import-settings button and next button through a
     * second binding over the included subtree.
     */
    @NonNull
    public final WizardWelcomeBinding wizardWelcome;

    private WelcomeMessageBinding(
            LinearLayoutCompat rootLayout,
            @NonNull AppCompatTextView welcomeMessage,
            @NonNull WizardWelcomeBinding wizardWelcome
    ) {
        this.rootLayout = rootLayout;
        this.welcomeMessage = welcomeMessage;
        this.wizardWelcome = wizardWelcome;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WelcomeMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomeMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached and attached separately below, so the returned root is the layout's
        // own LinearLayoutCompat. A true attach flag needs a non-null parent.
        View root = inflater.inflate(R.layout.welcome_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomeMessageBinding bind(@NonNull View rootView) {
        int missingId = R.id.welcome_message;
        AppCompatTextView welcomeMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.welcome_message);
        if (welcomeMessage != null) {
            missingId = R.id.wizardWelcome;
            // Only the included view is found here. Its inner IDs are checked by
            // WizardWelcomeBinding.bind, which throws with the inner ID, for example next, if that
            // section is incomplete.
            View wizardWelcomeView = ViewBindings.findChildViewById(rootView, R.id.wizardWelcome);
            if (wizardWelcomeView != null) {
                WizardWelcomeBinding wizardWelcome = WizardWelcomeBinding.bind(wizardWelcomeView);
                return new WelcomeMessageBinding(
                        (LinearLayoutCompat) rootView,
                        welcomeMessage,
                        wizardWelcome
                );
            }
        }

        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
