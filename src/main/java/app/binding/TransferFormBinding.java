/*
 * Binds the transfer_form layout's views to typed fields for a screen that edits a transfer. It
 * works like the expense form binding: inflate builds the tree, and bind checks 23 required IDs in
 * a fixed order. One ID, header, becomes a nested ActionItemBinding; this layout has no footer
 * binding. If any ID is absent, bind throws a NullPointerException naming it. Otherwise it casts
 * the root to ConstraintLayout and hands every view to the private constructor. All fields are
 * final, so the binding is fixed once built.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;



public final class TransferFormBinding {
    /**
     * Returned by getRoot. It is the view given to bind, cast to ConstraintLayout.
     */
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
    public final AppCompatEditText payeeInput;

    @NonNull
    public final AppCompatEditText locationInput;

    @NonNull
    public final AppCompatEditText referenceInput;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final LinearLayoutCompat categoryLayout;

    /**
     * A nested binding built by ActionItemBinding.bind from the child with ID header. The header's
     * own views are reached through it.
     */
    @NonNull
    public final ActionItemBinding headerBinding;

    @NonNull
    public final AppCompatTextView categoryLabel;

    @NonNull
    public final LinearLayoutCompat tagsLayout;

    @NonNull
    public final Spinner accountSpinner;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView labelAmount;

    @NonNull
    public final AppCompatTextView labelDate;

    @NonNull
    public final AppCompatTextView labelPayee;

    @NonNull
    public final AppCompatTextView labelFrom;

    @NonNull
    public final AppCompatTextView labelTo;

    @NonNull
    public final AppCompatTextView labelFee;

    @NonNull
    public final AppCompatTextView labelNote;

    @NonNull
    public final AppCompatTextView hintText;

    @NonNull
    public final AppCompatTextView helperText;

    /**
     * Called only from bind, once all 23 lookups have returned non-null views.
     */
    private TransferFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton saveButton,
            @NonNull AppCompatEditText amountInput,
            @NonNull AppCompatEditText dateInput,
            @NonNull AppCompatEditText noteInput,
            @NonNull AppCompatEditText payeeInput,
            @NonNull AppCompatEditText locationInput,
            @NonNull AppCompatEditText referenceInput,
            @NonNull ImageButton clearButton,
            @NonNull LinearLayoutCompat categoryLayout,
            @NonNull ActionItemBinding headerBinding,
            @NonNull AppCompatTextView categoryLabel,
            @NonNull LinearLayoutCompat tagsLayout,
            @NonNull Spinner accountSpinner,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView labelAmount,
            @NonNull AppCompatTextView labelDate,
            @NonNull AppCompatTextView labelPayee,
            @NonNull AppCompatTextView labelFrom,
            @NonNull AppCompatTextView labelTo,
            @NonNull AppCompatTextView labelFee,
            @NonNull AppCompatTextView labelNote,
            @NonNull AppCompatTextView hintText,
            @NonNull AppCompatTextView helperText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.amountInput = amountInput;
        this.dateInput = dateInput;
        this.noteInput = noteInput;
        this.payeeInput = payeeInput;
        this.locationInput = locationInput;
        this.referenceInput = referenceInput;
        this.clearButton = clearButton;
        this.categoryLayout = categoryLayout;
        this.headerBinding = headerBinding;
        this.categoryLabel = categoryLabel;
        this.tagsLayout = tagsLayout;
        this.accountSpinner = accountSpinner;
        this.titleText = titleText;
        this.labelAmount = labelAmount;
        this.labelDate = labelDate;
        this.labelPayee = labelPayee;
        this.labelFrom = labelFrom;
        this.labelTo = labelTo;
        this.labelFee = labelFee;
        this.labelNote = labelNote;
        this.hintText = hintText;
        this.helperText = helperText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TransferFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root rather than parent, which
        // bind requires. parent, when given, is still used for layout params.
        View root = inflater.inflate(R.layout.transfer_form, parent, false);
        // Only this branch touches parent, so attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransferFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Resolves 23 required children under rootView, from save_button to transfer_helper_text, in
     * the order written. The first ID not found ends the search with an exception, and no partial
     * binding is returned.
     */
    @NonNull
    public static TransferFormBinding bind(@NonNull View rootView) {
        // Assigning id before each lookup keeps it equal to the ID in progress, so the error path
        // reports the view that failed.
        int id;
        missingId: {
            // R.id values are shared across layouts, so IDs such as save_button, amount_input and
            // date_input may also appear elsewhere. Each lookup only searches beneath this
            // rootView, so it finds this form's own view.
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
            id = R.id.transfer_note_input;
            AppCompatEditText noteInput = ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }
            id = R.id.payee_input;
            AppCompatEditText payeeInput = ViewBindings.findChildViewById(rootView, id);
            if (payeeInput == null) {
                break missingId;
            }
            id = R.id.location_input;
            AppCompatEditText locationInput = ViewBindings.findChildViewById(rootView, id);
            if (locationInput == null) {
                break missingId;
            }
            id = R.id.reference_input;
            AppCompatEditText referenceInput = ViewBindings.findChildViewById(rootView, id);
            if (referenceInput == null) {
                break missingId;
            }
            id = R.id.clear_button;
            ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }
            id = R.id.transfer_category_layout;
            LinearLayoutCompat categoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (categoryLayout == null) {
                break missingId;
            }
            // Looked up as a plain View because ActionItemBinding.bind, called next, resolves its
            // contents.
            id = R.id.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // Built before the remaining lookups run. Anything ActionItemBinding.bind throws
            // therefore appears before transfer_category_label and later IDs are checked.
            ActionItemBinding headerBinding = ActionItemBinding.bind(headerView);

            id = R.id.transfer_category_label;
            AppCompatTextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
            if (categoryLabel == null) {
                break missingId;
            }
            id = R.id.transfer_tags_layout;
            LinearLayoutCompat tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }
            id = R.id.transfer_account_spinner;
            Spinner accountSpinner = ViewBindings.findChildViewById(rootView, id);
            if (accountSpinner == null) {
                break missingId;
            }
            id = R.id.title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.transfer_amount_label;
            AppCompatTextView labelAmount = ViewBindings.findChildViewById(rootView, id);
            if (labelAmount == null) {
                break missingId;
            }
            id = R.id.transfer_date_label;
            AppCompatTextView labelDate = ViewBindings.findChildViewById(rootView, id);
            if (labelDate == null) {
                break missingId;
            }
            id = R.id.repeat_label;
            AppCompatTextView labelPayee = ViewBindings.findChildViewById(rootView, id);
            if (labelPayee == null) {
                break missingId;
            }
            id = R.id.account_label;
            AppCompatTextView labelFrom = ViewBindings.findChildViewById(rootView, id);
            if (labelFrom == null) {
                break missingId;
            }
            id = R.id.to_label;
            AppCompatTextView labelTo = ViewBindings.findChildViewById(rootView, id);
            if (labelTo == null) {
                break missingId;
            }
            id = R.id.fee_label;
            AppCompatTextView labelFee = ViewBindings.findChildViewById(rootView, id);
            if (labelFee == null) {
                break missingId;
            }
            id = R.id.helper_text;
            AppCompatTextView labelNote = ViewBindings.findChildViewById(rootView, id);
            if (labelNote == null) {
                break missingId;
            }
            id = R.id.transfer_hint_text;
            AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.transfer_helper_text;
            AppCompatTextView helperText = ViewBindings.findChildViewById(rootView, id);
            if (helperText == null) {
                break missingId;
            }

            // The ConstraintLayout cast is reached only after every lookup succeeds. A wrong root
            // type then fails with ClassCastException instead of the missing-view message.
            return new TransferFormBinding((ConstraintLayout) rootView, saveButton, amountInput, dateInput,
                    noteInput, payeeInput, locationInput, referenceInput, clearButton, categoryLayout,
                    headerBinding, categoryLabel, tagsLayout, accountSpinner, titleText,
                    labelAmount, labelDate, labelPayee, labelFrom, labelTo, labelFee, labelNote,
                    hintText, helperText);
        }
        // For example, if payee_input is absent, four lookups succeed, id holds R.id.payee_input,
        // and the message ends with that ID's full "package:type/entry" name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
