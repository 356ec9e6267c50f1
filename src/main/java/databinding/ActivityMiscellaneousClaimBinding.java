/*
 * Binds the miscellaneous-claim layout to typed fields. The inflate methods inflate the layout
 * without attaching it, add it to the parent only when asked, and then pass the root to bind. Bind
 * looks up each required id and throws on the first one it cannot find. The constructor casts the
 * found views by position, so the id array in bind and the indexes in the constructor must stay in
 * the same order.
 */
package databinding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludedLayoutBinding;

/**
 * The miscellaneous expense form (activity_miscellaneous_claim): the header, the tour number, the
 * expense type, the date, city, amount and remark with their labels, the sample-bill link and the
 * bill photo with its remove icon.
 */
public final class ActivityMiscellaneousClaimBinding {
    @NonNull
    private final View rootView;
    /**
     * Holds a binding for an included layout. It is built with IncludedLayoutBinding.bind from the
     * first found view, not cast.
     */
    @NonNull
    public final IncludedLayoutBinding toolbar;
    @NonNull
    public final TextView tvTourNo;
    @NonNull
    public final TextView tvType;
    @NonNull
    public final Spinner spinnerExpenseType;
    @NonNull
    public final TextView date;
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    public final TextView tvSelectedDate;
    @NonNull
    public final TextView tvCityArea;
    @NonNull
    public final EditText etCityArea;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final EditText etAmount;
    @NonNull
    public final TextView tvAddRemark;
    @NonNull
    public final EditText etRemark;
    @NonNull
    public final TextView tvSampleImage;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivRemoveImage;

    /**
     * Expects 16 views in the order of the ids in bind. If that order changes, the casts shift:
     * swapping tvType and spinnerExpenseType would cast a Spinner to TextView and throw
     * ClassCastException.
     */
    private ActivityMiscellaneousClaimBinding(@NonNull View rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.toolbar = IncludedLayoutBinding.bind(views[0]);
        this.tvTourNo = (TextView) views[1];
        this.tvType = (TextView) views[2];
        this.spinnerExpenseType = (Spinner) views[3];
        this.date = (TextView) views[4];
        this.dateLayout = (LinearLayout) views[5];
        this.tvSelectedDate = (TextView) views[6];
        this.tvCityArea = (TextView) views[7];
        this.etCityArea = (EditText) views[8];
        this.tvAmount = (TextView) views[9];
        this.etAmount = (EditText) views[10];
        this.tvAddRemark = (TextView) views[11];
        this.etRemark = (EditText) views[12];
        this.tvSampleImage = (TextView) views[13];
        this.ivImage = (ImageView) views[14];
        this.ivRemoveImage = (ImageView) views[15];
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMiscellaneousClaimBinding inflate(@NonNull LayoutInflater inflater) {
        // Has no parent, so the returned root is never attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiscellaneousClaimBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false, so inflate returns the layout's own root rather than the parent,
        // and attaching is done by hand below. When attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_miscellaneous_claim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Finds every view by its id, in the order of the fields; the first one missing is named. */
    @NonNull
    public static ActivityMiscellaneousClaimBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.toolbar, R.id.tvTourNo, R.id.tvType, R.id.spinnerExpenseType, R.id.date,
                R.id.dateLayout, R.id.tvSelectedDate, R.id.tvCityArea, R.id.etCityArea, R.id.tvAmount,
                R.id.etAmount, R.id.tvAddRemark, R.id.etRemark, R.id.tvSampleImage, R.id.ivImage,
                R.id.ivRemoveImage};
        View[] views = new View[ids.length];
        // Stops at the first missing id, so any later missing views are reported only after that
        // one is fixed.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Turns the numeric id into its resource name, so the message names the view
                // rather than a bare number.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ActivityMiscellaneousClaimBinding(rootView, views);
    }
}
