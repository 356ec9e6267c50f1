package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import a2.a_2;
import res.IdRes;
import res.LayoutRes;

/**
 * Holds the views of the detail_screen layout. contentLayout is the root view itself, not a
 * separate child.
 */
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
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets layout params from it. Attaching is done
        // separately below, and bind runs either way.
        View root = inflater.inflate(LayoutRes.detail_screen, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.primary_button;
            AppCompatButton primaryButton = (AppCompatButton) a_2.a(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = IdRes.secondary_button;
            AppCompatButton secondaryButton = (AppCompatButton) a_2.a(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = IdRes.title_view;
            AppCompatTextView titleView = (AppCompatTextView) a_2.a(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = IdRes.action_item;
            View actionItem = a_2.a(rootView, id);
            if (actionItem == null) {
                break missingId;
            }
            ActionItemBinding binding_actionItem = ActionItemBinding.bind(actionItem);
            id = IdRes.profile_section;
            View profileSection = a_2.a(rootView, id);
            if (profileSection == null) {
                break missingId;
            }
            FooterBinding binding_profileSection = FooterBinding.bind(profileSection);
            id = IdRes.item_list;
            RecyclerView itemList = (RecyclerView) a_2.a(rootView, id);
            if (itemList == null) {
                break missingId;
            }
            // rootView fills both the rootView and contentLayout slots, so the two fields hold the
            // same object. It must be a ConstraintLayout, or the cast throws.
            return new DetailScreenBinding((ConstraintLayout) rootView, primaryButton,
                    secondaryButton, titleView, (ConstraintLayout) rootView, binding_actionItem,
                    binding_profileSection, itemList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
