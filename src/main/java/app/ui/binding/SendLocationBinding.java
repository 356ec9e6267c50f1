/*
 * Binds the send-location layout: a FrameLayout root with cancel and OK buttons, an address input,
 * an address text and an embedded progress overlay. bind resolves these in order. For the overlay,
 * it finds the included view by view_progress and hands it to ProgressViewBinding.bind, so the
 * outer binding carries a nested binding rather than a plain view. Any absent view stops the chain
 * with a NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class SendLocationBinding {
    private final FrameLayout rootLayout;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button okButton;

    @NonNull
    public final EditText addressInput;

    /**
     * This is the root itself, also stored as rootLayout.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TextView addressText;

    /**
     * A nested binding over the view_progress subtree; its own fields reach the animation and
     * message text inside it.
     */
    @NonNull
    public final ProgressViewBinding progressView;

    private SendLocationBinding(
            FrameLayout rootLayout,
            @NonNull Button cancelButton,
            @NonNull Button okButton,
            @NonNull EditText addressInput,
            @NonNull FrameLayout containerLayout,
            @NonNull TextView addressText,
            @NonNull ProgressViewBinding progressView
    ) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.addressInput = addressInput;
        this.containerLayout = containerLayout;
        this.addressText = addressText;
        this.progressView = progressView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SendLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SendLocationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached, with attaching done only through addView below, so the returned root
        // is the layout's FrameLayout.
        View root = inflater.inflate(R.layout.activity_send_my_location, parent, false);
        // A true flag needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SendLocationBinding bind(@NonNull View rootView) {
        int missingId = R.id.btnCancel;
        Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnCancel);
        if (cancelButton != null) {
            missingId = R.id.btnOk;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnOk);
            if (okButton != null) {
                missingId = R.id.etAddPlace;
                EditText addressInput = (EditText) ViewBindings.findChildViewById(rootView, R.id.etAddPlace);
                if (addressInput != null) {
                    // The root cast runs only after the first three lookups succeed; a root of
                    // another type throws ClassCastException here.
                    FrameLayout containerLayout = (FrameLayout) rootView;
                    missingId = R.id.tvAddress;
                    TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAddress);
                    if (addressText != null) {
                        // If view_progress exists but lacks its own children,
                        // ProgressViewBinding.bind throws instead. The message then names the
                        // inner ID, lottei or tv_msg, not view_progress.
                        missingId = R.id.view_progress;
                        View progressViewRoot = ViewBindings.findChildViewById(rootView, R.id.view_progress);
                        if (progressViewRoot != null) {
                            ProgressViewBinding progressView = ProgressViewBinding.bind(progressViewRoot);
                            return new SendLocationBinding(
                                    containerLayout,
                                    cancelButton,
                                    okButton,
                                    addressInput,
                                    containerLayout,
                                    addressText,
                                    progressView
                            );
                        }
                    }
                }
            }
        }

        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
