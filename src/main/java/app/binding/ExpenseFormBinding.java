/*
 * Binds the expense_form layout's views to typed fields so a screen can read its inputs and wire
 * its buttons without repeated lookups. inflate builds the tree, then bind walks 23 required IDs
 * in a fixed order, stopping at the first one missing. Two of those IDs, header and footer, point
 * at sub-views that are turned at once into nested ActionItemBinding and FooterBinding objects.
 * After every lookup succeeds, bind casts the root to ConstraintLayout and passes everything to
 * the private constructor. The result holds only final references and no other state.
 */
package app.binding;

import com.bharatsync.communicator.R;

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



public final class ExpenseFormBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final AppCompatEditText amountInput;

    @NonNull
    public final AppCompatEditText dateInput;

    @NonNull
    public final AppCompatEditText noteInput;

    @NonNull
    public final AppCompatImageView receiptImage;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final AppCompatImageView photoImage;

    @NonNull
    public final LinearLayoutCompat categoryLayout;

    /**
     * Not a plain view. It is a nested binding built by ActionItemBinding.bind from the child with
     * ID header, so the header's own views are reached through it.
     */
    @NonNull
    public final ActionItemBinding headerBinding;

    /**
     * A nested binding built by FooterBinding.bind from the child with ID footer, the same way
     * headerBinding is built from header.
     */
    @NonNull
    public final FooterBinding footerBinding;

    @NonNull
    public final LinearLayoutCompat tagsLayout;

    @NonNull
    public final LinearLayoutCompat repeatLayout;

    @NonNull
    public final Spinner accountSpinner;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView labelAmount;

    @NonNull
    public final AppCompatTextView labelDate;

    @NonNull
    public final AppCompatTextView labelNote;

    @NonNull
    public final AppCompatTextView labelCategory;

    @NonNull
    public final AppCompatTextView labelTags;

    @NonNull
    public final AppCompatTextView labelRepeat;

    @NonNull
    public final AppCompatTextView labelAccount;

    @NonNull
    public final AppCompatTextView hintText;

    @NonNull
    public final AppCompatTextView helperText;

    /**
     * Called only from bind, after every lookup has returned non-null. That is why each parameter
     * can be marked NonNull.
     */
    private ExpenseFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton saveButton,
            @NonNull AppCompatEditText amountInput,
            @NonNull AppCompatEditText dateInput,
            @NonNull AppCompatEditText noteInput,
            @NonNull AppCompatImageView receiptImage,
            @NonNull ImageButton clearButton,
            @NonNull AppCompatImageView photoImage,
            @NonNull LinearLayoutCompat categoryLayout,
            @NonNull ActionItemBinding headerBinding,
            @NonNull FooterBinding footerBinding,
            @NonNull LinearLayoutCompat tagsLayout,
            @NonNull LinearLayoutCompat repeatLayout,
            @NonNull Spinner accountSpinner,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView labelAmount,
            @NonNull AppCompatTextView labelDate,
            @NonNull AppCompatTextView labelNote,
            @NonNull AppCompatTextView labelCategory,
            @NonNull AppCompatTextView labelTags,
            @NonNull AppCompatTextView labelRepeat,
            @NonNull AppCompatTextView labelAccount,
            @NonNull AppCompatTextView hintText,
            @NonNull AppCompatTextView helperText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.amountInput = amountInput;
        this.dateInput = dateInput;
        this.noteInput = noteInput;
        this.receiptImage = receiptImage;
        this.clearButton = clearButton;
        this.photoImage = photoImage;
        this.categoryLayout = categoryLayout;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.tagsLayout = tagsLayout;
        this.repeatLayout = repeatLayout;
        this.accountSpinner = accountSpinner;
        this.titleText = titleText;
        this.labelAmount = labelAmount;
        this.labelDate = labelDate;
        this.labelNote = labelNote;
        this.labelCategory = labelCategory;
        this.labelTags = labelTags;
        this.labelRepeat = labelRepeat;
        this.labelAccount = labelAccount;
        this.hintText = hintText;
        this.helperText = helperText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpenseFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root itself, which bind needs.
        // When parent is given, it is still used to create the root's layout params.
        View root = inflater.inflate(R.layout.expense_form, parent, false);
        // parent.addView is reached only when attachToParent is true, so that case needs a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpenseFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Looks up 23 required children under rootView in the order listed, from save_button to
     * helper_text, and builds a binding only if all are present. The first absent ID ends the
     * search and throws. Views found before it are discarded.
     */
    @NonNull
    public static ExpenseFormBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after a break it still holds the ID that failed.
        // The error message below depends on that order.
        int id;
        // Each failed lookup breaks out of this labeled block to the shared error path. Only a run
        // in which every view is found reaches the return.
        missingId: {
            id = R.id.save_button;
            AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.amount_input;
            AppCompatEditText amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }
            id = R.id.date_input;
            AppCompatEditText dateInput = ViewBindings.findChildViewById(rootView, id);
            if (dateInput == null) {
                break missingId;
            }
            id = R.id.note_input;
            AppCompatEditText noteInput = ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }
            id = R.id.receipt_image;
            AppCompatImageView receiptImage = ViewBindings.findChildViewById(rootView, id);
            if (receiptImage == null) {
                break missingId;
            }
            id = R.id.clear_button;
            ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = R.id.photo_image;
            AppCompatImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }
            id = R.id.category_layout;
            LinearLayoutCompat categoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (categoryLayout == null) {
                break missingId;
            }
            // The header is fetched as a plain View, because its contents are resolved by the
            // nested binding built on the next step.
            id = R.id.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // The nested binding is built before footer and the rest are looked up. Anything
            // ActionItemBinding.bind throws therefore surfaces before those later checks.
            ActionItemBinding headerBinding = ActionItemBinding.bind(headerView);

            id = R.id.footer;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            // Same pattern as the header. FooterBinding.bind runs right after its view is found
            // and before tags_layout is checked.
            FooterBinding footerBinding = FooterBinding.bind(footerView);

            id = R.id.tags_layout;
            LinearLayoutCompat tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }
            id = R.id.repeat_layout;
            LinearLayoutCompat repeatLayout = ViewBindings.findChildViewById(rootView, id);
            if (repeatLayout == null) {
                break missingId;
            }
            id = R.id.account_spinner;
            Spinner accountSpinner = ViewBindings.findChildViewById(rootView, id);
            if (accountSpinner == null) {
                break missingId;
            }
            id = R.id.title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.amount_label;
            AppCompatTextView labelAmount = ViewBindings.findChildViewById(rootView, id);
            if (labelAmount == null) {
                break missingId;
            }
            id = R.id.date_label;
            AppCompatTextView labelDate = ViewBindings.findChildViewById(rootView, id);
            if (labelDate == null) {
                break missingId;
            }
            id = R.id.note_label;
            AppCompatTextView labelNote = ViewBindings.findChildViewById(rootView, id);
            if (labelNote == null) {
                break missingId;
            }
            id = R.id.category_label;
            AppCompatTextView labelCategory = ViewBindings.findChildViewById(rootView, id);
            if (labelCategory == null) {
                break missingId;
            }
            id = R.id.tags_label;
            AppCompatTextView labelTags = ViewBindings.findChildViewById(rootView, id);
            if (labelTags == null) {
                break missingId;
            }
            id = R.id.repeat_label;
            AppCompatTextView labelRepeat = ViewBindings.findChildViewById(rootView, id);
            if (labelRepeat == null) {
                break missingId;
            }
            id = R.id.account_label;
            AppCompatTextView labelAccount = ViewBindings.findChildViewById(rootView, id);
            if (labelAccount == null) {
                break missingId;
            }
            id = R.id.hint_text;
            AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.helper_text;
            AppCompatTextView helperText = ViewBindings.findChildViewById(rootView, id);
            if (helperText == null) {
                break missingId;
            }

            // The cast runs only after all 23 lookups succeed. A root that is not a
            // ConstraintLayout therefore fails here with ClassCastException, not with the
            // missing-view message.
            return new ExpenseFormBinding((ConstraintLayout) rootView, saveButton, amountInput, dateInput,
                    noteInput, receiptImage, clearButton, photoImage, categoryLayout, headerBinding,
                    footerBinding, tagsLayout, repeatLayout, accountSpinner,
                    titleText, labelAmount, labelDate, labelNote, labelCategory, labelTags,
                    labelRepeat, labelAccount, hintText, helperText);
        }
        // getResourceName gives the full "package:type/entry" name. For example, if receipt_image
        // is missing, the first four lookups succeed, id stays at R.id.receipt_image, and the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
