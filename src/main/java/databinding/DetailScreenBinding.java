/*
 * Binds the tour detail layout's views to public fields by looking each one up when the binding is
 * created. inflate builds the layout with no parent and passes the root to the constructor, which
 * fills every field through find. The first id the layout lacks stops construction with a
 * NullPointerException naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;

/**
 * One tour's screen (tour_detail_screen, TourDetailsActivity): the tour's details in label3..label12,
 * the head of department's remark, the amounts, the advances, the advance form and the claim buttons.
 */
public final class DetailScreenBinding {
    @NonNull
    private final View rootView;
    public final ImageView leftIcon, backIcon;
    public final Button backButton, cancelButton, saveButton;
    public final TextView label1, label2, label3, label4, label5, label6, label8, label9, label10, label11,
            label12, titleText, countText;
    /**
     * Typed as plain View, so the layout may use any view class for these ids.
     */
    public final View container, chipLayout, row1Layout, row2Layout, advanceListLayout, advanceAmountLayout,
            advanceActionLayout;
    public final RecyclerView recyclerView;
    public final EditText searchInput;

    private DetailScreenBinding(@NonNull View root) {
        rootView = root;
        leftIcon = find(root, R.id.leftIcon);
        backIcon = find(root, R.id.backIcon);
        backButton = find(root, R.id.backButton);
        cancelButton = find(root, R.id.cancelButton);
        saveButton = find(root, R.id.saveButton);
        label1 = find(root, R.id.label1);
        label2 = find(root, R.id.label2);
        label3 = find(root, R.id.label3);
        label4 = find(root, R.id.label4);
        label5 = find(root, R.id.label5);
        label6 = find(root, R.id.label6);
        label8 = find(root, R.id.label8);
        label9 = find(root, R.id.label9);
        label10 = find(root, R.id.label10);
        label11 = find(root, R.id.label11);
        label12 = find(root, R.id.label12);
        titleText = find(root, R.id.titleText);
        countText = find(root, R.id.countText);
        container = find(root, R.id.container);
        chipLayout = find(root, R.id.chipLayout);
        row1Layout = find(root, R.id.row1Layout);
        row2Layout = find(root, R.id.row2Layout);
        advanceListLayout = find(root, R.id.advanceListLayout);
        advanceAmountLayout = find(root, R.id.advanceAmountLayout);
        advanceActionLayout = find(root, R.id.advanceActionLayout);
        recyclerView = find(root, R.id.recyclerView);
        searchInput = find(root, R.id.searchInput);
    }

    /**
     * T is taken from the field being assigned, and the cast to it happens at that assignment. An
     * id bound to a view of another class therefore throws ClassCastException in the constructor,
     * not here.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach set to false, the root is returned unattached and gets no
        // layout params from a parent.
        return new DetailScreenBinding(inflater.inflate(R.layout.tour_detail_screen, null, false));
    }
}
