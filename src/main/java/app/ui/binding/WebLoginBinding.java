/*
 * Wraps the activity_web_login layout. It has a FrameLayout root with two generate buttons, code
 * containers, a copy icon, a footer, five text views, a CustomTimerView and a nested progress
 * view. inflate builds the tree and calls bind. bind looks up thirteen IDs in a fixed order and
 * throws a NullPointerException naming the first missing one; only when all are present does it
 * call the private constructor. The views are exposed as public final fields and the root through
 * getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CustomTimerView;

import androidx.viewbinding.ViewBindings;
public final class WebLoginBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button generateCodeButton;

    @NonNull
    public final Button generateXCodeButton;

    @NonNull
    public final LinearLayout codeLayout;

    @NonNull
    public final RelativeLayout codeView;

    @NonNull
    public final ImageView copyTextIcon;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView textAfterCode;

    @NonNull
    public final TextView textCode;

    @NonNull
    public final TextView textHeading;

    @NonNull
    public final TextView textHeadingAlt;

    /**
     * Typed as CustomTimerView, so the view under timerView must be that class or a subclass for
     * bind's cast to pass.
     */
    @NonNull
    public final CustomTimerView timerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ProgressViewBinding progressBinding;

    /**
     * Five parameters are TextView, and two each are Button and LinearLayout, so bind's call must
     * keep this order. A swap between same-typed views compiles and binds the wrong view to a
     * field.
     */
    private WebLoginBinding(@NonNull FrameLayout rootView, @NonNull Button generateCodeButton,
            @NonNull Button generateXCodeButton, @NonNull LinearLayout codeLayout,
            @NonNull RelativeLayout codeView, @NonNull ImageView copyTextIcon,
            @NonNull LinearLayout footerLayout, @NonNull TextView textAfterCode,
            @NonNull TextView textCode, @NonNull TextView textHeading,
            @NonNull TextView textHeadingAlt, @NonNull CustomTimerView timerView,
            @NonNull TextView titleText, ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.generateCodeButton = generateCodeButton;
        this.generateXCodeButton = generateXCodeButton;
        this.codeLayout = codeLayout;
        this.codeView = codeView;
        this.copyTextIcon = copyTextIcon;
        this.footerLayout = footerLayout;
        this.textAfterCode = textAfterCode;
        this.textCode = textCode;
        this.textHeading = textHeading;
        this.textHeadingAlt = textHeadingAlt;
        this.timerView = timerView;
        this.titleText = titleText;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static WebLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. addView attaches afterwards, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_web_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebLoginBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // Lookups stop at the first null in this order. If codeView and title are both absent, the
        // message names only codeView.
        missingId: {
            id = R.id.button_generate_code;
            Button generateCodeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (generateCodeButton == null) {
                break missingId;
            }

            // button_generate_xcode is a separate ID from button_generate_code. Both buttons must
            // exist, and each is cast to Button.
            id = R.id.button_generate_xcode;
            Button generateXCodeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (generateXCodeButton == null) {
                break missingId;
            }

            id = R.id.codeLayout;
            LinearLayout codeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeLayout == null) {
                break missingId;
            }

            id = R.id.codeView;
            RelativeLayout codeView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeView == null) {
                break missingId;
            }

            id = R.id.copyText;
            ImageView copyTextIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (copyTextIcon == null) {
                break missingId;
            }

            // The view under linearLayout2 is stored as footerLayout; the lookup ID, not the field
            // name, decides which view lands there.
            id = R.id.linearLayout2;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.text_after_code;
            TextView textAfterCode = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAfterCode == null) {
                break missingId;
            }

            id = R.id.text_code;
            TextView textCode = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCode == null) {
                break missingId;
            }

            id = R.id.text_heading;
            TextView textHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textHeading == null) {
                break missingId;
            }

            // text_heading_ with the trailing underscore is a different ID from text_heading
            // above. The two fill textHeading and textHeadingAlt separately.
            id = R.id.text_heading_;
            TextView textHeadingAlt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textHeadingAlt == null) {
                break missingId;
            }

            id = R.id.timerView;
            CustomTimerView timerView = (CustomTimerView) ViewBindings.findChildViewById(rootView, id);
            if (timerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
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

            // The root cast needs a FrameLayout. Another root type throws ClassCastException here
            // after all thirteen lookups pass.
            return new WebLoginBinding((FrameLayout) rootView, generateCodeButton, generateXCodeButton,
                    codeLayout, codeView, copyTextIcon, footerLayout, textAfterCode, textCode,
                    textHeading, textHeadingAlt, timerView, titleText, progressBinding);
        }
        // getResourceName returns package:type/entry, so a missing text_heading_ yields a message
        // ending in id/text_heading_.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
