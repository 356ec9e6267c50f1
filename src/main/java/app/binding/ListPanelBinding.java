/*
 * Binds the list panel layout. inflate inflates fragment_list_panel without attaching and passes
 * the root to bind, which requires three ids in order and wraps the included view in
 * IncludedLayoutBinding. Each found object is stored under two field names, both pointing at one
 * instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
public final class ListPanelBinding {
    private final ConstraintLayout rootView;
    public final AppCompatTextView totalSalesText;
    public final IncludedLayoutBinding includedLayout;
    public final RecyclerView recyclerView;
    /** The same views under the names ExpenseDetailsActivity reads. */
    public final AppCompatTextView titleText;
    public final IncludedLayoutBinding searchBar;
    public final RecyclerView listView;

    private ListPanelBinding(ConstraintLayout rootView, AppCompatTextView totalSalesText,
            IncludedLayoutBinding includedLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.totalSalesText = totalSalesText;
        this.includedLayout = includedLayout;
        this.recyclerView = recyclerView;
        // The second names are filled from the same arguments rather than new lookups, so the
        // layout needs no extra ids for them.
        this.titleText = totalSalesText;
        this.searchBar = includedLayout;
        this.listView = recyclerView;
    }

    public static ListPanelBinding bind(View view) {
        // id tracks the last id tried, so if only recyclerView is missing, the message names
        // recyclerView even though the first two lookups succeeded.
        int id = R.id.totalSalesText;
        AppCompatTextView totalSalesText = ViewBindings.findChildViewById(view, id);
        if (totalSalesText != null) {
            id = R.id.includedLayout;
            View includedLayout = ViewBindings.findChildViewById(view, id);
            if (includedLayout != null) {
                // The included layout is bound through its own binding class.
                IncludedLayoutBinding includedLayoutBinding = IncludedLayoutBinding.bind(includedLayout);
                id = R.id.recyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    // The root must itself be a ConstraintLayout for this cast to succeed.
                    return new ListPanelBinding((ConstraintLayout) view, totalSalesText, includedLayoutBinding, recyclerView);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind gets the new root. With attachToParent true, the
        // parent must be non-null and receives the view before bind runs.
        View view = inflater.inflate(R.layout.fragment_list_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
