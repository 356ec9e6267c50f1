package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The second block included by the food claim form (fragment_form_panel); the screen reads none of
 * its views, so only its root is held.
 */
public final class SecondIncludedLayoutBinding {
    @NonNull
    private final View rootView;

    private SecondIncludedLayoutBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static SecondIncludedLayoutBinding bind(@NonNull View rootView) {
        return new SecondIncludedLayoutBinding(rootView);
    }
}
