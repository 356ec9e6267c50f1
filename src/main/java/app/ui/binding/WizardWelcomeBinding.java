/*
 * Binds the welcome wizard section: a LinearLayoutCompat root containing a divider, an
 * import-settings button and a next button. bind takes an existing view, as WelcomeMessageBinding
 * does with its included wizardWelcome view. It resolves the three children in order and throws a
 * NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class WizardWelcomeBinding {
    private final LinearLayoutCompat rootLayout;

    /**
     * Typed only as View, so the lookup needs no cast and any view type with this ID fits.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatButton importSettingsButton;

    @NonNull
    public final Button nextButton;

    private WizardWelcomeBinding(
            LinearLayoutCompat rootLayout,
            @NonNull View divider,
            @NonNull AppCompatButton importSettingsButton,
            @NonNull Button nextButton
    ) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.importSettingsButton = importSettingsButton;
        this.nextButton = nextButton;
    }

    @NonNull
    public static WizardWelcomeBinding bind(@NonNull View rootView) {
        // The order is divider, import_settings, next. If import_settings and next are both
        // absent, import_settings is reported.
        int missingId = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider != null) {
            missingId = R.id.import_settings;
            AppCompatButton importSettingsButton = (AppCompatButton) ViewBindings.findChildViewById(
                    rootView,
                    R.id.import_settings
            );
            if (importSettingsButton != null) {
                missingId = R.id.next;
                Button nextButton = (Button) ViewBindings.findChildViewById(rootView, R.id.next);
                if (nextButton != null) {
                    // The root is cast to LinearLayoutCompat only after all three children exist;
                    // a root of another type throws ClassCastException here.
                    return new WizardWelcomeBinding(
                            (LinearLayoutCompat) rootView,
                            divider,
                            importSettingsButton,
                            nextButton
                    );
                }
            }
        }

        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
