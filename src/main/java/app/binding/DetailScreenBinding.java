/*
 * Binds the detail screen layout: inflate builds the view tree from the layout resource and passes
 * its root to bind, which looks up each required child by ID in a fixed order. The two included
 * sections are bound through their own binding classes before everything goes to the private
 * constructor. A missing child stops the whole bind with a NullPointerException naming the first
 * absent ID. The root is exposed through getRoot and, as the same object, through contentLayout.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
public final class DetailScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatButton primaryButton;

    @NonNull
    public final AppCompatButton secondaryButton;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final ActionItemBinding actionItem;

    @NonNull
    public final FooterBinding profileSection;

    @NonNull
    public final RecyclerView itemList;

    private DetailScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton primaryButton, @NonNull AppCompatButton secondaryButton,
            @NonNull AppCompatTextView titleView, @NonNull ConstraintLayout contentLayout,
            @NonNull ActionItemBinding actionItem, @NonNull FooterBinding profileSection,
            @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleView = titleView;
        // contentLayout receives the very root that bind also passes as rootView, so this field
        // and getRoot() return one object.
        this.contentLayout = contentLayout;
        this.actionItem = actionItem;
        this.profileSection = profileSection;
        this.itemList = itemList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates with no parent and leaves the view detached, so the
        // caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the new root rather than the parent, which bind
        // needs. Attaching happens only through the addView below, so with attachToParent true the
        // parent must not be null.
        View root = inflater.inflate(R.layout.detail_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailScreenBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path. Lookups after
        // the failed one never run.
        missingId: {
            id = R.id.primary_button;
            AppCompatButton primaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = R.id.secondary_button;
            AppCompatButton secondaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = R.id.title_view;
            AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.action_item;
            View actionItem = ViewBindings.findChildViewById(rootView, id);
            if (actionItem == null) {
                break missingId;
            }
            // The included action item is bound by ActionItemBinding.bind, which searches only
            // inside that view and throws its own missing-view error if its button, icon or title
            // is absent.
            ActionItemBinding binding_actionItem = ActionItemBinding.bind(actionItem);
            id = R.id.profile_section;
            View profileSection = ViewBindings.findChildViewById(rootView, id);
            if (profileSection == null) {
                break missingId;
            }
            // The profile section goes to FooterBinding.bind the same way, and only after the
            // action item has bound without error.
            FooterBinding binding_profileSection = FooterBinding.bind(profileSection);
            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }
            return new DetailScreenBinding((ConstraintLayout) rootView, primaryButton,
                    secondaryButton, titleView, (ConstraintLayout) rootView, binding_actionItem,
                    binding_profileSection, itemList);
        }
        // Reached only through a break; the resource name in the message, rather than the bare
        // integer, tells which layout entry is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
