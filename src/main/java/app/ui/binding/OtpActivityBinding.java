/*
 * Wraps the activity_skotp layout: a CoordinatorLayout root with a send button, an edit field, a
 * title text and a nested progress view. inflate creates the tree and passes it to bind. bind
 * looks up each child by ID in order and throws a NullPointerException naming the first one
 * absent. The root is exposed twice, through getRootView and the coordinatorLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class OtpActivityBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button sendOtpButton;

    /**
     * Holds the same object as rootView; bind takes it from the root by cast, not by an ID lookup.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final EditText mobileNumberEdit;

    @NonNull
    public final TextView titleVerifyNoView;

    @NonNull
    public final ProgressViewBinding progressBinding;

    /**
     * Private, so bind is the only caller; rootView and coordinatorLayout receive the same view
     * there.
     */
    private OtpActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull Button sendOtpButton,
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull EditText mobileNumberEdit,
            @NonNull TextView titleVerifyNoView, @NonNull ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.sendOtpButton = sendOtpButton;
        this.coordinatorLayout = coordinatorLayout;
        this.mobileNumberEdit = mobileNumberEdit;
        this.titleVerifyNoView = titleVerifyNoView;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static OtpActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtpActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the parent for layout parameters only. addView
        // attaches, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_skotp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtpActivityBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.buttonSendOTP;
            Button sendOtpButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (sendOtpButton == null) {
                break missingId;
            }

            // This step cannot break to the exception. A root of another type throws
            // ClassCastException here, before the remaining IDs are checked.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.edittextMoblieNumber;
            EditText mobileNumberEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberEdit == null) {
                break missingId;
            }

            id = R.id.title_verfy_no;
            TextView titleVerifyNoView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleVerifyNoView == null) {
                break missingId;
            }

            // view_progress is checked as a plain View first, so its absence is reported by ID
            // before ProgressViewBinding.bind runs.
            id = R.id.view_progress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

            return new OtpActivityBinding((CoordinatorLayout) rootView, sendOtpButton,
                    coordinatorLayout, mobileNumberEdit, titleVerifyNoView, progressBinding);
        }
        // A missing title_verfy_no, for example, gives a message ending in id/title_verfy_no,
        // since getResourceName returns package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
