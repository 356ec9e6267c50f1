/*
 * Binds the child views of one tour-list row layout to typed fields, so callers reach them without
 * repeated lookups. inflate creates the row from the upcoming_tour_item layout and passes its root
 * to bind. bind looks up nineteen child ids in a fixed order, then the nested expense section, and
 * hands both to the private constructor, which casts each found view by its position. The ids
 * array in bind and the index casts in the constructor must stay in the same order, and
 * ExpenseSection repeats that pattern for its six views.
 */
package binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * One row of the tour lists (upcoming_tour_item): the tour's number, dates, places and status, the
 * approved and pending advance, the actions on it and its expense section.
 */
public final class UpcomingTourItemBinding {
    /**
     * The row's top-level view, reachable only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTourNo;
    @NonNull
    public final TextView tvFromDate;
    @NonNull
    public final TextView tvFromPlace;
    @NonNull
    public final TextView tvToDate;
    @NonNull
    public final TextView tvToPlace;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final LinearLayout layoutApproved;
    @NonNull
    public final TextView tvApprovedAmount;
    @NonNull
    public final TextView tvSuccessAmount;
    @NonNull
    public final LinearLayout layoutPendingInfo;
    @NonNull
    public final EditText etPendingAmount;
    @NonNull
    public final Button btnSubmitAdvance;
    @NonNull
    public final LinearLayout layoutActions;
    @NonNull
    public final Button btnPrimaryAction;
    @NonNull
    public final Button btnSecondaryAction;
    @NonNull
    public final LinearLayout layoutAdvanceRequest;
    @NonNull
    public final Button btnRequestAdvance;
    @NonNull
    public final Button btnClaims;
    @NonNull
    public final Button btnSubmitExpense;
    @NonNull
    public final ExpenseSection expenseSection;

    /**
     * views[i] is the view that bind found for ids[i]. Reordering one side without the other
     * throws ClassCastException here, or quietly wires a field to the wrong widget of the same
     * type.
     */
    private UpcomingTourItemBinding(@NonNull LinearLayout rootView, @NonNull View[] views,
            @NonNull ExpenseSection expenseSection) {
        this.rootView = rootView;
        this.tvTourNo = (TextView) views[0];
        this.tvFromDate = (TextView) views[1];
        this.tvFromPlace = (TextView) views[2];
        this.tvToDate = (TextView) views[3];
        this.tvToPlace = (TextView) views[4];
        this.tvStatus = (TextView) views[5];
        this.layoutApproved = (LinearLayout) views[6];
        this.tvApprovedAmount = (TextView) views[7];
        this.tvSuccessAmount = (TextView) views[8];
        this.layoutPendingInfo = (LinearLayout) views[9];
        this.etPendingAmount = (EditText) views[10];
        this.btnSubmitAdvance = (Button) views[11];
        this.layoutActions = (LinearLayout) views[12];
        this.btnPrimaryAction = (Button) views[13];
        this.btnSecondaryAction = (Button) views[14];
        this.layoutAdvanceRequest = (LinearLayout) views[15];
        this.btnRequestAdvance = (Button) views[16];
        this.btnClaims = (Button) views[17];
        this.btnSubmitExpense = (Button) views[18];
        this.expenseSection = expenseSection;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UpcomingTourItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the parent only supplies layout params. The root
        // is added to the parent by hand, and only when asked.
        View root = inflater.inflate(R.layout.upcoming_tour_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpcomingTourItemBinding bind(@NonNull View rootView) {
        // This order is the contract with the constructor's index casts. A new view needs an id
        // here and a cast at the same index there.
        int[] ids = {R.id.tvTourNo, R.id.tvFromDate, R.id.tvFromPlace, R.id.tvToDate, R.id.tvToPlace,
                R.id.tvStatus, R.id.layoutApproved, R.id.tvApprovedAmount, R.id.tvSuccessAmount,
                R.id.layoutPendingInfo, R.id.etPendingAmount, R.id.btnSubmitAdvance, R.id.layoutActions,
                R.id.btnPrimaryAction, R.id.btnSecondaryAction, R.id.layoutAdvanceRequest,
                R.id.btnRequestAdvance, R.id.btnClaims, R.id.btnSubmitExpense};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches the root's descendants. The first id not found aborts the
            // whole binding.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw missing(rootView, ids[i]);
            }
        }
        // The expense section is found as a child of the row; its own views are then searched only
        // inside that subtree.
        View expense = ViewBindings.findChildViewById(rootView, R.id.expenseSection);
        if (expense == null) {
            throw missing(rootView, R.id.expenseSection);
        }
        // The root is cast to LinearLayout, so a layout whose root is another view type fails here
        // with ClassCastException.
        return new UpcomingTourItemBinding((LinearLayout) rootView, views, ExpenseSection.bind(expense));
    }

    /**
     * The message carries the full resource name of the id, such as "<package>:id/tvStatus", so a
     * crash report names the view that is missing from the layout.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    /** The row's expense section: reason, comments, amount, and a labelled claimed amount. */
    public static final class ExpenseSection {
        @NonNull
        public final LinearLayout layoutExpense;
        @NonNull
        public final TextView tvReason;
        @NonNull
        public final TextView tvComments;
        @NonNull
        public final TextView tvAmount;
        @NonNull
        public final TextView tvLabel;
        @NonNull
        public final TextView tvValue;

        /**
         * Index order follows the ids array in bind, not the field order above: index 3 is
         * layoutExpense.
         */
        private ExpenseSection(@NonNull View rootView, @NonNull View[] views) {
            this.tvReason = (TextView) views[0];
            this.tvComments = (TextView) views[1];
            this.tvAmount = (TextView) views[2];
            this.layoutExpense = (LinearLayout) views[3];
            this.tvLabel = (TextView) views[4];
            this.tvValue = (TextView) views[5];
        }

        @NonNull
        static ExpenseSection bind(@NonNull View rootView) {
            // Must match the constructor's casts index by index, as in the outer binding.
            int[] ids = {R.id.tvReason, R.id.tvComments, R.id.tvAmount, R.id.layoutExpense, R.id.tvLabel,
                    R.id.tvValue};
            View[] views = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
                if (views[i] == null) {
                    throw missing(rootView, ids[i]);
                }
            }
            return new ExpenseSection(rootView, views);
        }
    }
}
