/*
 * View binding for the tour_item row. bind resolves seventeen child IDs into an array in a fixed
 * order, and the private constructor casts them slot by slot into typed fields, so reordering one
 * list without the other assigns or casts views wrongly. inflate builds the view unattached, adds
 * it to the parent only when asked, and always ends in bind.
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
 * A tour or advance request in the approvals list (tour_item): the employee, the tour, the amounts asked, and accept, deny and cancel.
 */
public final class TourItemBinding {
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
    public final TextView tvBudgetedAmount;
    @NonNull
    public final TextView tvComments;
    @NonNull
    public final TextView tvReason;
    @NonNull
    public final TextView tvRequestType;
    @NonNull
    public final TextView tvRequestedAmount;
    @NonNull
    public final TextView tvStatus;
    /**
     * layoutDetails and layoutAdvance are LinearLayout fields, so the constructor's cast requires
     * those IDs to be LinearLayouts in tour_item.
     */
    @NonNull
    public final LinearLayout layoutDetails;
    @NonNull
    public final LinearLayout layoutAdvance;
    @NonNull
    public final Button btnAccept;
    @NonNull
    public final Button btnDeny;
    @NonNull
    public final Button btnCancel;

    /**
     * Slots 0 to 11 are text views, 12 and 13 are the two layouts, and 14 to 16 are the accept,
     * deny and cancel buttons.
     */
    private TourItemBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.tvEmployeeName = (TextView) views[0];
        this.tvTourNo = (TextView) views[1];
        this.tvFromDate = (TextView) views[2];
        this.tvToDate = (TextView) views[3];
        this.tvFromPlace = (TextView) views[4];
        this.tvToPlace = (TextView) views[5];
        this.tvBudgetedAmount = (TextView) views[6];
        this.tvComments = (TextView) views[7];
        this.tvReason = (TextView) views[8];
        this.tvRequestType = (TextView) views[9];
        this.tvRequestedAmount = (TextView) views[10];
        this.tvStatus = (TextView) views[11];
        this.layoutDetails = (LinearLayout) views[12];
        this.layoutAdvance = (LinearLayout) views[13];
        this.btnAccept = (Button) views[14];
        this.btnDeny = (Button) views[15];
        this.btnCancel = (Button) views[16];
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TourItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; attaching is done by hand, so bind always
        // receives the inflated root and not the parent.
        View root = inflater.inflate(R.layout.tour_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TourItemBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.tvEmployeeName, R.id.tvTourNo, R.id.tvFromDate, R.id.tvToDate, R.id.tvFromPlace, R.id.tvToPlace, R.id.tvBudgetedAmount, R.id.tvComments, R.id.tvReason, R.id.tvRequestType, R.id.tvRequestedAmount, R.id.tvStatus, R.id.layoutDetails, R.id.layoutAdvance, R.id.btnAccept, R.id.btnDeny, R.id.btnCancel};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The loop throws at the first missing ID: a layout without btnDeny passes fifteen
            // lookups and fails at index 15, naming that ID.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A tour_item whose root is not a LinearLayout fails this cast.
        return new TourItemBinding((LinearLayout) rootView, views);
    }
}
