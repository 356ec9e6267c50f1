/*
 * Gives typed access to the views of the form panel layout. inflate inflates fragment_form_panel
 * and passes the root to bind, or bind can be called on a view that already exists. bind checks
 * eighteen ids in a fixed order and throws naming the first one that is missing. For the two
 * included layouts, it hands the found view to that layout's own binding class and stores the
 * returned binding instead of the raw view. getRoot returns the root the lookups started from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
/**
 * All fields are final and set once by the private constructor, which only bind calls after every
 * lookup returned non-null.
 */
public final class FormScreenBinding2 {
    private final ConstraintLayout rootView;
    /**
     * Each field holds the descendant with the matching id, cast to the declared type, so the
     * layout's view classes must agree with these types.
     */
    public final AppCompatButton submitButton;
    public final AppCompatTextView helpText;
    public final AppCompatEditText nameInput;
    public final AppCompatEditText emailInput;
    public final AppCompatEditText phoneInput;
    /**
     * categorySpinner and scanButton use the framework Spinner and ImageButton types rather than
     * AppCompat ones; a view of another class with that id fails the cast in bind.
     */
    public final Spinner categorySpinner;
    public final ImageButton scanButton;
    public final AppCompatImageView avatarImage;
    public final LinearLayoutCompat actionsLayout;
    /**
     * Holds the binding object built from the included view, not the view itself; only that
     * binding is kept.
     */
    public final IncludedLayoutBinding includedLayout;
    public final SecondIncludedLayoutBinding secondIncludedLayout;
    /**
     * formLabel1 to formLabel7 share one type and differ only by id, so two swapped arguments in
     * the constructor call would compile and bind the wrong labels.
     */
    public final AppCompatTextView formLabel1;
    public final AppCompatTextView formLabel2;
    public final AppCompatTextView formLabel3;
    public final AppCompatTextView formLabel4;
    public final AppCompatTextView formLabel5;
    public final AppCompatTextView formLabel6;
    public final AppCompatTextView formLabel7;

    /**
     * Private so only bind creates instances; arguments are positional, and bind must pass them in
     * exactly this order.
     */
    private FormScreenBinding2(ConstraintLayout rootView, AppCompatButton submitButton,
            AppCompatTextView helpText, AppCompatEditText nameInput, AppCompatEditText emailInput,
            AppCompatEditText phoneInput, Spinner categorySpinner, ImageButton scanButton,
            AppCompatImageView avatarImage, LinearLayoutCompat actionsLayout,
            IncludedLayoutBinding includedLayout, SecondIncludedLayoutBinding secondIncludedLayout,
            AppCompatTextView formLabel1, AppCompatTextView formLabel2, AppCompatTextView formLabel3,
            AppCompatTextView formLabel4, AppCompatTextView formLabel5, AppCompatTextView formLabel6,
            AppCompatTextView formLabel7) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.helpText = helpText;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.categorySpinner = categorySpinner;
        this.scanButton = scanButton;
        this.avatarImage = avatarImage;
        this.actionsLayout = actionsLayout;
        this.includedLayout = includedLayout;
        this.secondIncludedLayout = secondIncludedLayout;
        this.formLabel1 = formLabel1;
        this.formLabel2 = formLabel2;
        this.formLabel3 = formLabel3;
        this.formLabel4 = formLabel4;
        this.formLabel5 = formLabel5;
        this.formLabel6 = formLabel6;
        this.formLabel7 = formLabel7;
    }

    public static FormScreenBinding2 bind(View view) {
        // id is set just before each lookup and left alone after a failure, so the error path
        // reports the first id that came back null. If both emailInput and categorySpinner are
        // missing, emailInput is named.
        int id = R.id.submitButton;
        // The generic lookup's result is cast to the variable's type at this assignment, so a view
        // with this id but another class throws ClassCastException instead of returning null.
        AppCompatButton submitButton = ViewBindings.findChildViewById(view, id);
        if (submitButton != null) {
            id = R.id.helpText;
            AppCompatTextView helpText = ViewBindings.findChildViewById(view, id);
            if (helpText != null) {
                id = R.id.nameInput;
                AppCompatEditText nameInput = ViewBindings.findChildViewById(view, id);
                if (nameInput != null) {
                    id = R.id.emailInput;
                    AppCompatEditText emailInput = ViewBindings.findChildViewById(view, id);
                    if (emailInput != null) {
                        id = R.id.phoneInput;
                        AppCompatEditText phoneInput = ViewBindings.findChildViewById(view, id);
                        if (phoneInput != null) {
                            id = R.id.categorySpinner;
                            Spinner categorySpinner = ViewBindings.findChildViewById(view, id);
                            if (categorySpinner != null) {
                                id = R.id.scanButton;
                                ImageButton scanButton = ViewBindings.findChildViewById(view, id);
                                if (scanButton != null) {
                                    id = R.id.avatarImage;
                                    AppCompatImageView avatarImage = ViewBindings.findChildViewById(view, id);
                                    if (avatarImage != null) {
                                        id = R.id.actionsLayout;
                                        LinearLayoutCompat actionsLayout = ViewBindings.findChildViewById(view, id);
                                        if (actionsLayout != null) {
                                            id = R.id.includedLayout;
                                            // Looked up as plain View because it is only handed to
                                            // IncludedLayoutBinding.bind, which turns it into a
                                            // binding object.
                                            View includedLayout = ViewBindings.findChildViewById(view, id);
                                            if (includedLayout != null) {
                                                // Included layouts are bound through their own binding classes.
                                                IncludedLayoutBinding includedLayoutBinding = IncludedLayoutBinding.bind(includedLayout);
                                                // id is reassigned only after the first nested bind
                                                // returns, so a missing secondIncludedLayout is
                                                // reported under its own id.
                                                id = R.id.secondIncludedLayout;
                                                View secondIncludedLayout = ViewBindings.findChildViewById(view, id);
                                                if (secondIncludedLayout != null) {
                                                    SecondIncludedLayoutBinding secondIncludedLayoutBinding = SecondIncludedLayoutBinding.bind(secondIncludedLayout);
                                                    id = R.id.formLabel1;
                                                    AppCompatTextView formLabel1 = ViewBindings.findChildViewById(view, id);
                                                    if (formLabel1 != null) {
                                                        id = R.id.formLabel2;
                                                        AppCompatTextView formLabel2 = ViewBindings.findChildViewById(view, id);
                                                        if (formLabel2 != null) {
                                                            id = R.id.formLabel3;
                                                            AppCompatTextView formLabel3 = ViewBindings.findChildViewById(view, id);
                                                            if (formLabel3 != null) {
                                                                id = R.id.formLabel4;
                                                                AppCompatTextView formLabel4 = ViewBindings.findChildViewById(view, id);
                                                                if (formLabel4 != null) {
                                                                    id = R.id.formLabel5;
                                                                    AppCompatTextView formLabel5 = ViewBindings.findChildViewById(view, id);
                                                                    if (formLabel5 != null) {
                                                                        id = R.id.formLabel6;
                                                                        AppCompatTextView formLabel6 = ViewBindings.findChildViewById(view, id);
                                                                        if (formLabel6 != null) {
                                                                            id = R.id.formLabel7;
                                                                            AppCompatTextView formLabel7 = ViewBindings.findChildViewById(view, id);
                                                                            if (formLabel7 != null) {
                                                                                // Casting view requires the bound root to be a
                                                                                // ConstraintLayout; the nested bindings are passed
                                                                                // in place of the raw included views.
                                                                                return new FormScreenBinding2((ConstraintLayout) view, submitButton, helpText, nameInput, emailInput, phoneInput, categorySpinner, scanButton, avatarImage, actionsLayout, includedLayoutBinding, secondIncludedLayoutBinding, formLabel1, formLabel2, formLabel3, formLabel4, formLabel5, formLabel6, formLabel7);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the failing id, for example
        // one ending in id/formLabel3 when that label was the first missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FormScreenBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates fragment_form_panel without attaching, so the call returns the new root while a
        // non-null parent still supplies its layout params.
        View view = inflater.inflate(R.layout.fragment_form_panel, parent, false);
        // Attaching manually keeps the inflated root as bind's input. attachToParent true requires
        // a non-null parent, and the view is added before bind can throw.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FormScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's layout attributes are not resolved during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root passed to bind; every field was found below it.
        return this.rootView;
    }
}
