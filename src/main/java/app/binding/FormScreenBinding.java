/*
 * Binds the form screen layout, which holds a name input, a submit button, a details container, an
 * included action item and several text views. inflate builds the tree from the form layout and
 * passes its root to bind. bind finds each view by ID in a fixed order, hands the included item to
 * ActionItemBinding, and builds the holder through the private constructor. The first missing ID
 * stops binding with a NullPointerException that names it.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
public final class FormScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton submitButton;

    @NonNull
    public final AppCompatEditText nameInput;

    /**
     * Found under the label_text ID, the same ID SettingsScreenBinding reads for its city label;
     * each binding resolves it inside its own view tree.
     */
    @NonNull
    public final AppCompatTextView labelView;

    /**
     * Looked up under the details_container ID, not an ID named after this field.
     */
    @NonNull
    public final LinearLayoutCompat container;

    @NonNull
    public final ActionItemBinding actionItem;

    @NonNull
    public final AppCompatTextView hintView;

    @NonNull
    public final AppCompatTextView errorView;

    /**
     * Bound from the status_text ID, and headerView from header_text; field names and ID names
     * differ here, so match views to the layout by the IDs used in bind.
     */
    @NonNull
    public final AppCompatTextView statusView;

    @NonNull
    public final AppCompatTextView summaryView;

    @NonNull
    public final AppCompatTextView detailView;

    @NonNull
    public final AppCompatTextView footerView;

    @NonNull
    public final AppCompatTextView headerView;

    @NonNull
    public final AppCompatTextView counterView;

    /**
     * Every field is final and set once from these arguments, so a binding never changes which
     * views it points to after bind returns.
     */
    private FormScreenBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton submitButton,
            @NonNull AppCompatEditText nameInput, @NonNull AppCompatTextView labelView,
            @NonNull LinearLayoutCompat container, @NonNull ActionItemBinding actionItem,
            @NonNull AppCompatTextView hintView, @NonNull AppCompatTextView errorView,
            @NonNull AppCompatTextView statusView, @NonNull AppCompatTextView summaryView,
            @NonNull AppCompatTextView detailView, @NonNull AppCompatTextView footerView,
            @NonNull AppCompatTextView headerView, @NonNull AppCompatTextView counterView) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.labelView = labelView;
        this.container = container;
        this.actionItem = actionItem;
        this.hintView = hintView;
        this.errorView = errorView;
        this.statusView = statusView;
        this.summaryView = summaryView;
        this.detailView = detailView;
        this.footerView = footerView;
        this.headerView = headerView;
        this.counterView = counterView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless, unattached inflate; the caller must place getRoot() in its own container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps inflate returning the inflated form root itself, which bind needs; when
        // attachToParent is set, the root is added afterwards, and that step needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.form_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormScreenBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so a break leaves it at the failed ID. Lookups run in
        // order, so if both hint_view and error_view are absent, only hint_view is reported.
        missingId: {
            id = R.id.submit_button;
            AppCompatButton submitButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.name_input;
            AppCompatEditText nameInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.label_text;
            AppCompatTextView labelView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.details_container;
            LinearLayoutCompat container = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.action_item;
            View actionItem = ViewBindings.findChildViewById(rootView, id);
            if (actionItem == null) {
                break missingId;
            }
            // Binding the included action item here means a missing button, icon or title inside
            // it fails now, from ActionItemBinding.bind, before the remaining text views are
            // searched.
            ActionItemBinding binding_actionItem = ActionItemBinding.bind(actionItem);

            id = R.id.hint_view;
            AppCompatTextView hintView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = R.id.error_view;
            AppCompatTextView errorView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.status_text;
            AppCompatTextView statusView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = R.id.summary_view;
            AppCompatTextView summaryView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }

            id = R.id.detail_view;
            AppCompatTextView detailView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }

            id = R.id.footer_view;
            AppCompatTextView footerView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            id = R.id.header_text;
            AppCompatTextView headerView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.counter_view;
            AppCompatTextView counterView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (counterView == null) {
                break missingId;
            }

            // Reached only when every lookup above found its view; the root is cast to
            // ConstraintLayout without a check.
            return new FormScreenBinding((ConstraintLayout) rootView, submitButton, nameInput,
                    labelView, container, binding_actionItem, hintView, errorView, statusView,
                    summaryView, detailView, footerView, headerView, counterView);
        }
        // getResourceName gives the package-qualified resource name of the failed ID for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
