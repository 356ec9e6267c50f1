/*
 * View binding for the expense_item row. bind looks up eighteen child views by ID, in a fixed
 * order, into an array, and the private constructor casts each array slot into its field, so the
 * order of the ids array in bind must match the constructor's indices. inflate builds the view
 * unattached, adds it to the parent only when asked, and then goes through the same missing-view
 * check in bind.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * A submitted claim in the approvals list (expense_item): the employee, the tour and its expenses by kind with their total.
 */
public final class ExpenseItemBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvEmployeeName;
    @NonNull
    public final TextView tvTourNo;
    @NonNull
    public final TextView tvFromDate;
    @NonNull
    public final TextView tvToDate;
    @NonNull
    public final TextView tvFromPlace;
    @NonNull
    public final TextView tvToPlace;
    @NonNull
    public final TextView tvTransportLabel;
    @NonNull
    public final TextView tvTransportExpense;
    /**
     * Dividers are held as plain View, so any view type fits them, while each TextView field is
     * cast in the constructor and fails if the layout uses another type for that ID.
     */
    @NonNull
    public final View transportDivider;
    @NonNull
    public final TextView tvFoodLabel;
    @NonNull
    public final TextView tvFoodExpense;
    @NonNull
    public final View foodDivider;
    @NonNull
    public final TextView tvStayLabel;
    @NonNull
    public final TextView tvStayExpense;
    @NonNull
    public final View stayDivider;
    @NonNull
    public final TextView tvMiscLabel;
    @NonNull
    public final TextView tvMiscExpense;
    @NonNull
    public final TextView tvExpenseAmount;

    /**
     * views must follow the order of the ids array in bind: index 7 is tvTransportExpense, and
     * index 17 is the total tvExpenseAmount.
     */
    private ExpenseItemBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.tvEmployeeName = (TextView) views[0];
        this.tvTourNo = (TextView) views[1];
        this.tvFromDate = (TextView) views[2];
        this.tvToDate = (TextView) views[3];
        this.tvFromPlace = (TextView) views[4];
        this.tvToPlace = (TextView) views[5];
        this.tvTransportLabel = (TextView) views[6];
        this.tvTransportExpense = (TextView) views[7];
        this.transportDivider = (View) views[8];
        this.tvFoodLabel = (TextView) views[9];
        this.tvFoodExpense = (TextView) views[10];
        this.foodDivider = (View) views[11];
        this.tvStayLabel = (TextView) views[12];
        this.tvStayExpense = (TextView) views[13];
        this.stayDivider = (View) views[14];
        this.tvMiscLabel = (TextView) views[15];
        this.tvMiscExpense = (TextView) views[16];
        this.tvExpenseAmount = (TextView) views[17];
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpenseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which bind needs; the parent
        // still supplies the layout params.
        View root = inflater.inflate(R.layout.expense_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpenseItemBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.tvEmployeeName, R.id.tvTourNo, R.id.tvFromDate, R.id.tvToDate, R.id.tvFromPlace, R.id.tvToPlace, R.id.tvTransportLabel, R.id.tvTransportExpense, R.id.transportDivider, R.id.tvFoodLabel, R.id.tvFoodExpense, R.id.foodDivider, R.id.tvStayLabel, R.id.tvStayExpense, R.id.stayDivider, R.id.tvMiscLabel, R.id.tvMiscExpense, R.id.tvExpenseAmount};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches the children of rootView. The loop stops at the first
            // missing ID: with no tvFoodExpense it ends at index 10, and the message names that ID
            // in package:id/name form.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast to LinearLayout, so a layout with another root type fails here with a
        // ClassCastException.
        return new ExpenseItemBinding((LinearLayout) rootView, views);
    }
}
