/*
 * Binds the head of department's approval layout to typed fields, so screens can fill it without
 * looking views up. inflate builds the layout, attaches it to a parent if asked, and hands the
 * root to bind. bind looks up all 33 view ids in one fixed order and passes the found views to the
 * private constructor, which casts each one by its position. A layout that lacks any of these ids
 * fails in bind with a NullPointerException naming the id.
 */
package databinding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * The head of department's approval details screen (common_layout_hod_approval): a header with the
 * tour's title and status, four rows of labelled values, the advance list and the action button.
 */
public final class CommonLayoutHodApprovalBinding {
    /**
     * The layout's root view, kept for getRoot.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout rowLayoutOne;
    @NonNull
    public final LinearLayout rowLayoutTwo;
    @NonNull
    public final LinearLayout rowLayoutThree;
    @NonNull
    public final LinearLayout rowLayoutFour;
    /**
     * labelOne to labelTen sit at positions 10 to 19 of the array that bind builds.
     */
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView labelFive;
    @NonNull
    public final TextView labelSix;
    @NonNull
    public final TextView labelSeven;
    @NonNull
    public final TextView labelEight;
    @NonNull
    public final TextView labelNine;
    @NonNull
    public final TextView labelTen;
    /**
     * valueOne to valueEleven sit at positions 20 to 30 of that array, so there is one more value
     * field than label fields.
     */
    @NonNull
    public final TextView valueOne;
    @NonNull
    public final TextView valueTwo;
    @NonNull
    public final TextView valueThree;
    @NonNull
    public final TextView valueFour;
    @NonNull
    public final TextView valueFive;
    @NonNull
    public final TextView valueSix;
    @NonNull
    public final TextView valueSeven;
    @NonNull
    public final TextView valueEight;
    @NonNull
    public final TextView valueNine;
    @NonNull
    public final TextView valueTen;
    @NonNull
    public final TextView valueEleven;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final Button actionButton;

    /**
     * views holds the found views in exactly the order of the ids array in bind, and each cast
     * relies on that position. Inserting an id there without shifting these indices assigns the
     * wrong view or throws ClassCastException. For example, views[31] must be the RecyclerView
     * found for R.id.itemList, and views[32] the Button for R.id.actionButton.
     */
    private CommonLayoutHodApprovalBinding(@NonNull View rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.titleText = (TextView) views[0];
        this.subtitleText = (TextView) views[1];
        this.leftIcon = (ImageView) views[2];
        this.iconImage = (ImageView) views[3];
        this.headerLayout = (LinearLayout) views[4];
        this.contentLayout = (LinearLayout) views[5];
        this.rowLayoutOne = (LinearLayout) views[6];
        this.rowLayoutTwo = (LinearLayout) views[7];
        this.rowLayoutThree = (LinearLayout) views[8];
        this.rowLayoutFour = (LinearLayout) views[9];
        this.labelOne = (TextView) views[10];
        this.labelTwo = (TextView) views[11];
        this.labelThree = (TextView) views[12];
        this.labelFour = (TextView) views[13];
        this.labelFive = (TextView) views[14];
        this.labelSix = (TextView) views[15];
        this.labelSeven = (TextView) views[16];
        this.labelEight = (TextView) views[17];
        this.labelNine = (TextView) views[18];
        this.labelTen = (TextView) views[19];
        this.valueOne = (TextView) views[20];
        this.valueTwo = (TextView) views[21];
        this.valueThree = (TextView) views[22];
        this.valueFour = (TextView) views[23];
        this.valueFive = (TextView) views[24];
        this.valueSix = (TextView) views[25];
        this.valueSeven = (TextView) views[26];
        this.valueEight = (TextView) views[27];
        this.valueNine = (TextView) views[28];
        this.valueTen = (TextView) views[29];
        this.valueEleven = (TextView) views[30];
        this.itemList = (RecyclerView) views[31];
        this.actionButton = (Button) views[32];
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonLayoutHodApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonLayoutHodApprovalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false even when attachToParent is true. Attaching through
        // inflate would return the parent instead of the layout's root, so the view is added by
        // hand and the root is what reaches bind.
        View root = inflater.inflate(R.layout.common_layout_hod_approval, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonLayoutHodApprovalBinding bind(@NonNull View rootView) {
        // This order sets the indices the constructor reads: 0 and 1 are the header texts, 2 and 3
        // the icons, 4 to 9 the layouts, 10 to 19 the labels, 20 to 30 the values, 31 the list and
        // 32 the button.
        int[] ids = {R.id.titleText, R.id.subtitleText, R.id.leftIcon, R.id.iconImage, R.id.headerLayout, R.id.contentLayout, R.id.rowLayoutOne, R.id.rowLayoutTwo, R.id.rowLayoutThree, R.id.rowLayoutFour, R.id.labelOne, R.id.labelTwo, R.id.labelThree, R.id.labelFour, R.id.labelFive, R.id.labelSix, R.id.labelSeven, R.id.labelEight, R.id.labelNine, R.id.labelTen, R.id.valueOne, R.id.valueTwo, R.id.valueThree, R.id.valueFour, R.id.valueFive, R.id.valueSix, R.id.valueSeven, R.id.valueEight, R.id.valueNine, R.id.valueTen, R.id.valueEleven, R.id.itemList, R.id.actionButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches below rootView, so every id must belong to a view inside
            // the inflated layout.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its package:type/name form, so the
                // message names the view that is missing.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new CommonLayoutHodApprovalBinding(rootView, views);
    }
}
