/*
 * Binding for the tour_list screen. bind checks each required view in a fixed order and hands the
 * header's view to IncludedLayoutBinding.bind, so the header's own children are checked too. It
 * wraps the ProgressBar found under loadingIndicator in a LoadingOverlay. The one-argument inflate
 * inflates with no parent and no attaching.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * The tour list screen (tour_list): the header, the upcoming and history tabs, the list, the empty
 * text and the loading overlay.
 */
public final class TourListBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * A nested binding for the included header, so its back icon, title and save button are
     * reached as header.ivBack, header.tvTitle and header.saveButton.
     */
    @NonNull
    public final IncludedLayoutBinding header;
    @NonNull
    public final TextView upcomingTab;
    @NonNull
    public final TextView historyTab;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;
    /**
     * Holds the ProgressBar found under the ID loadingIndicator; no view ID named loadingOverlay
     * is looked up.
     */
    @NonNull
    public final LoadingOverlay loadingOverlay;

    private TourListBinding(@NonNull ConstraintLayout rootView, @NonNull IncludedLayoutBinding header,
            @NonNull TextView upcomingTab, @NonNull TextView historyTab, @NonNull RecyclerView recyclerView,
            @NonNull TextView emptyView, @NonNull LoadingOverlay loadingOverlay) {
        this.rootView = rootView;
        this.header = header;
        this.upcomingTab = upcomingTab;
        this.historyTab = historyTab;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.loadingOverlay = loadingOverlay;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TourListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, for a root that is placed later, e.g. as a screen's content
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TourListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.tour_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TourListBinding bind(@NonNull View rootView) {
        int id = R.id.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            // IncludedLayoutBinding.bind throws its own exception if the header lacks any of its
            // three views, before the tabs and the list are checked.
            IncludedLayoutBinding headerBinding = IncludedLayoutBinding.bind(header);
            id = R.id.upcomingTab;
            TextView upcomingTab = ViewBindings.findChildViewById(rootView, id);
            if (upcomingTab != null) {
                id = R.id.historyTab;
                TextView historyTab = ViewBindings.findChildViewById(rootView, id);
                if (historyTab != null) {
                    id = R.id.recyclerView;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                    if (recyclerView != null) {
                        id = R.id.emptyView;
                        TextView emptyView = ViewBindings.findChildViewById(rootView, id);
                        if (emptyView != null) {
                            // The lookup ID is loadingIndicator; the binding exposes this view
                            // only as loadingOverlay.loadingIndicator.
                            id = R.id.loadingIndicator;
                            ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
                            if (loadingIndicator != null) {
                                return new TourListBinding((ConstraintLayout) rootView, headerBinding, upcomingTab,
                                        historyTab, recyclerView, emptyView, new LoadingOverlay(loadingIndicator));
                            }
                        }
                    }
                }
            }
        }
        // id holds the ID tried last, so the message names the first missing view, e.g. historyTab
        // when the header and upcomingTab were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** The progress shown over the list while a request runs. */
    public static final class LoadingOverlay {
        @NonNull
        public final ProgressBar loadingIndicator;

        /**
         * Built only by bind, since the constructor is package-private.
         */
        LoadingOverlay(@NonNull ProgressBar loadingIndicator) {
            this.loadingIndicator = loadingIndicator;
        }
    }
}
