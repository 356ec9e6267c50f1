/*
 * Binds a search layout whose root is a ConstraintLayout with a title, apply and close buttons, a
 * SearchView, a RecyclerView and two included layouts. inflate builds the tree from
 * R.layout.search_layout and passes the root to bind. bind finds each id in turn and wraps the two
 * includes in ActionItemBinding and FooterBinding, so callers reach views inside them through
 * those nested bindings. Any missing id makes bind throw, naming the first one missing in lookup
 * order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
public final class SearchLayoutBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatButton applyButton;

    /**
     * Holds the nested binding built from the toolbar_include view, not the raw view, so the
     * include's root is reached through that binding.
     */
    @NonNull
    public final ActionItemBinding toolbarInclude;

    /**
     * Same pattern for list_include, wrapped in a FooterBinding.
     */
    @NonNull
    public final FooterBinding listInclude;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final AppCompatButton closeButton;

    private SearchLayoutBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView titleText,
        @NonNull AppCompatButton applyButton,
        @NonNull ActionItemBinding toolbarInclude,
        @NonNull FooterBinding listInclude,
        @NonNull RecyclerView itemList,
        @NonNull SearchView searchView,
        @NonNull AppCompatButton closeButton
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.applyButton = applyButton;
        this.toolbarInclude = toolbarInclude;
        this.listInclude = listInclude;
        this.itemList = itemList;
        this.searchView = searchView;
        this.closeButton = closeButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchLayoutBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. After a failed check it still names that id, and the
        // exception below reports it.
        int id;
        missingId: {
            id = R.id.title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.apply_button;
                AppCompatButton applyButton = ViewBindings.findChildViewById(rootView, id);
                if (applyButton != null) {
                    id = R.id.toolbar_include;
                    View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
                    if (toolbarInclude != null) {
                        // The nested bind runs as soon as the include is found, before any later
                        // id is checked. If the include lacks one of its own views, that nested
                        // bind can fail first, before list_include or anything after it is looked
                        // up.
                        ActionItemBinding bindingToolbar = ActionItemBinding.bind(toolbarInclude);
                        id = R.id.list_include;
                        View listInclude = ViewBindings.findChildViewById(rootView, id);
                        if (listInclude != null) {
                            // Wraps list_include the same way, and it likewise runs before
                            // item_list, searchView and close_button are checked.
                            FooterBinding bindingList = FooterBinding.bind(listInclude);
                            id = R.id.item_list;
                            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                            if (itemList != null) {
                                // This id uses camelCase, so the generated constant is
                                // R.id.searchView, unlike the snake_case ids around it.
                                id = R.id.searchView;
                                SearchView searchView = ViewBindings.findChildViewById(rootView, id);
                                if (searchView != null) {
                                    id = R.id.close_button;
                                    AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
                                    if (closeButton != null) {
                                        // The cast to ConstraintLayout happens only after every
                                        // lookup and both nested binds succeed. A root of another
                                        // type therefore fails here with ClassCastException.
                                        return new SearchLayoutBinding((ConstraintLayout) rootView, titleText,
                                                applyButton, bindingToolbar, bindingList, itemList, searchView, closeButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Reached only on a failed lookup. The message carries the full resource name of the first
        // missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching happens through addView, which throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.search_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
