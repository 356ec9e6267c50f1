/*
 * Inflates the activity_about_us layout and gives typed access to its ScrollView root and three
 * child views. Both inflate overloads end in bind. bind looks up each child by ID in a fixed order
 * and either builds an instance or throws, naming the first ID not found. The private constructor
 * leaves bind as the only way to create one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class AboutUsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView versionText;

    private AboutUsBinding(@NonNull ScrollView rootView, @NonNull TextView aboutText,
            @NonNull View divider, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.aboutText = aboutText;
        this.divider = divider;
        this.versionText = versionText;
    }

    @NonNull
    public ScrollView getRootView() {
        return rootView;
    }

    @NonNull
    public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters from it. Attaching is done
        // by addView below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutUsBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // id keeps the last ID tried, so after a break it names the missing view. With about and
        // divider present but version absent, the message ends in id/version.
        missingId: {
            id = R.id.about;
            TextView aboutText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (aboutText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.version;
            TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            return new AboutUsBinding((ScrollView) rootView, aboutText, divider, versionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
