/*
 * Holds typed references to the child views of one inflated screen layout, so callers read fields
 * instead of repeating id lookups. A caller either uses inflate, which inflates the activity_main
 * layout and passes the root to bind, or calls bind directly on a view it already has. bind
 * searches below that root for thirty-four required ids in a fixed order and builds the object
 * only when every one is found. Otherwise it throws with the name of the first id that came back
 * empty. The resulting object is immutable, and getRoot returns the root all fields were found
 * under.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
/**
 * Every field is final and set once by the private constructor, and bind calls that constructor
 * only after each lookup returned non-null, so every reference in a built instance is non-null.
 */
public final class DetailScreenBinding2 {
    /**
     * Private and reached through getRoot; it is the very view handed to bind, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    /**
     * Each public field holds the descendant whose id matches the field's name. Its declared class
     * must match the real view class in the layout, because the lookup result is cast to this type
     * when assigned in bind.
     */
    public final LinearLayoutCompat headerLayout;
    public final AppCompatButton backButton;
    public final AppCompatImageView backIcon;
    /**
     * cancelButton and saveButton share the AppCompatButton type with backButton, so these three
     * are a group where swapped constructor arguments would still compile.
     */
    public final AppCompatButton cancelButton;
    public final AppCompatButton saveButton;
    /**
     * A ConstraintLayout found below the root, not the root itself: the lookup in bind searches
     * the root's children and their descendants, so the root's own id is never matched.
     */
    public final ConstraintLayout container;
    public final AppCompatEditText searchInput;
    public final AppCompatTextView titleText;
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final LinearLayoutCompat detail1Layout;
    public final View divider;
    public final NestedScrollView scrollView;
    /**
     * Held as a raw ConstraintLayout; unlike the included layouts in the other bindings, no nested
     * binding object is built for it.
     */
    public final ConstraintLayout includedLayout;
    /**
     * Only the view reference is kept; this class sets neither an adapter nor a layout manager on
     * it.
     */
    public final RecyclerView recyclerView;
    public final LinearLayoutCompat detail2Layout;
    public final AppCompatTextView detail1Text;
    public final AppCompatTextView detail2Text;
    public final LinearLayoutCompat detail3Layout;
    public final AppCompatTextView detail3Text;
    public final LinearLayoutCompat detail4Layout;
    /**
     * footerLayout sits between detail4Layout and detail4Text here, in the constructor parameters,
     * in bind's lookup order and in its argument list.
     */
    public final LinearLayoutCompat footerLayout;
    /**
     * detail4Text through detail15Text share the type AppCompatTextView and differ only by id, so
     * swapping two of them in the constructor call would still compile and silently show text in
     * the wrong view.
     */
    public final AppCompatTextView detail4Text;
    public final AppCompatTextView detail5Text;
    public final AppCompatTextView detail6Text;
    public final AppCompatTextView detail7Text;
    public final AppCompatTextView detail8Text;
    public final AppCompatTextView detail9Text;
    public final AppCompatTextView detail10Text;
    public final AppCompatTextView detail11Text;
    public final AppCompatTextView detail12Text;
    public final AppCompatTextView detail13Text;
    public final AppCompatTextView detail14Text;
    public final AppCompatTextView detail15Text;

    /**
     * Private, so bind is the only way to build an instance. The parameters are positional and
     * many share a type, so the argument order in bind must match this list exactly; the compiler
     * catches only mismatched types, not two same-typed views swapped.
     */
    private DetailScreenBinding2(ConstraintLayout rootView, LinearLayoutCompat headerLayout,
            AppCompatButton backButton, AppCompatImageView backIcon, AppCompatButton cancelButton,
            AppCompatButton saveButton, ConstraintLayout container, AppCompatEditText searchInput,
            AppCompatTextView titleText, AppCompatImageView leftIcon, AppCompatImageView rightIcon,
            LinearLayoutCompat detail1Layout, View divider, NestedScrollView scrollView,
            ConstraintLayout includedLayout, RecyclerView recyclerView, LinearLayoutCompat detail2Layout,
            AppCompatTextView detail1Text, AppCompatTextView detail2Text, LinearLayoutCompat detail3Layout,
            AppCompatTextView detail3Text, LinearLayoutCompat detail4Layout, LinearLayoutCompat footerLayout,
            AppCompatTextView detail4Text, AppCompatTextView detail5Text, AppCompatTextView detail6Text,
            AppCompatTextView detail7Text, AppCompatTextView detail8Text, AppCompatTextView detail9Text,
            AppCompatTextView detail10Text, AppCompatTextView detail11Text, AppCompatTextView detail12Text,
            AppCompatTextView detail13Text, AppCompatTextView detail14Text, AppCompatTextView detail15Text) {
        // The root is stored apart from the public fields so getRoot can return it typed as
        // ConstraintLayout without callers casting.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.backButton = backButton;
        this.backIcon = backIcon;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.container = container;
        this.searchInput = searchInput;
        this.titleText = titleText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        // detail1Layout is assigned after the two side icons and before divider, following the
        // parameter list rather than numeric order; detail2Layout and detail3Layout come later,
        // interleaved with the text views.
        this.detail1Layout = detail1Layout;
        this.divider = divider;
        this.scrollView = scrollView;
        this.includedLayout = includedLayout;
        this.recyclerView = recyclerView;
        this.detail2Layout = detail2Layout;
        // detail1Text and detail2Text are assigned after detail2Layout, matching their positions
        // in the parameters, so each assignment pairs a parameter with the field of the same name.
        this.detail1Text = detail1Text;
        this.detail2Text = detail2Text;
        this.detail3Layout = detail3Layout;
        this.detail3Text = detail3Text;
        this.detail4Layout = detail4Layout;
        this.footerLayout = footerLayout;
        this.detail4Text = detail4Text;
        this.detail5Text = detail5Text;
        this.detail6Text = detail6Text;
        this.detail7Text = detail7Text;
        this.detail8Text = detail8Text;
        this.detail9Text = detail9Text;
        this.detail10Text = detail10Text;
        this.detail11Text = detail11Text;
        this.detail12Text = detail12Text;
        this.detail13Text = detail13Text;
        this.detail14Text = detail14Text;
        this.detail15Text = detail15Text;
    }

    // Each required child is looked up in turn; the first missing one ends up in the exception.
    public static DetailScreenBinding2 bind(View view) {
        // id is overwritten just before each lookup and never after a failed one, so when a null
        // result unwinds the nesting it still holds the id that failed. Example: if saveButton and
        // recyclerView are both missing, the check at saveButton fails first, no later line runs,
        // and id stays at saveButton's id.
        int id = R.id.headerLayout;
        // findChildViewById is generic, and its result is cast to LinearLayoutCompat at this
        // assignment. A view with this id but another class throws ClassCastException here rather
        // than yielding null.
        LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(view, id);
        // All later lookups sit inside this branch, so one null result skips them and jumps
        // straight to the error path after the nesting.
        if (headerLayout != null) {
            id = R.id.backButton;
            // backButton and backIcon are separate required ids; having one in the layout does not
            // satisfy the other.
            AppCompatButton backButton = ViewBindings.findChildViewById(view, id);
            if (backButton != null) {
                id = R.id.backIcon;
                AppCompatImageView backIcon = ViewBindings.findChildViewById(view, id);
                if (backIcon != null) {
                    id = R.id.cancelButton;
                    AppCompatButton cancelButton = ViewBindings.findChildViewById(view, id);
                    if (cancelButton != null) {
                        id = R.id.saveButton;
                        AppCompatButton saveButton = ViewBindings.findChildViewById(view, id);
                        if (saveButton != null) {
                            id = R.id.container;
                            // container is looked up like any other child; finding it does not
                            // narrow later searches, which still start from the root view.
                            ConstraintLayout container = ViewBindings.findChildViewById(view, id);
                            if (container != null) {
                                id = R.id.searchInput;
                                AppCompatEditText searchInput = ViewBindings.findChildViewById(view, id);
                                if (searchInput != null) {
                                    id = R.id.titleText;
                                    AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
                                    if (titleText != null) {
                                        id = R.id.leftIcon;
                                        AppCompatImageView leftIcon = ViewBindings.findChildViewById(view, id);
                                        if (leftIcon != null) {
                                            id = R.id.rightIcon;
                                            AppCompatImageView rightIcon = ViewBindings.findChildViewById(view, id);
                                            if (rightIcon != null) {
                                                id = R.id.detail1Layout;
                                                LinearLayoutCompat detail1Layout = ViewBindings.findChildViewById(view, id);
                                                if (detail1Layout != null) {
                                                    id = R.id.divider;
                                                    // Declared as View, so any view class carrying the
                                                    // divider id passes this lookup; only its absence
                                                    // can fail here.
                                                    View divider = ViewBindings.findChildViewById(view, id);
                                                    if (divider != null) {
                                                        id = R.id.scrollView;
                                                        NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
                                                        if (scrollView != null) {
                                                            id = R.id.includedLayout;
                                                            // Found and stored as a ConstraintLayout without
                                                            // calling any nested bind, so ids inside this layout
                                                            // are not checked as a group here. Only those listed
                                                            // explicitly in this method are required.
                                                            ConstraintLayout includedLayout = ViewBindings.findChildViewById(view, id);
                                                            if (includedLayout != null) {
                                                                id = R.id.recyclerView;
                                                                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                                                if (recyclerView != null) {
                                                                    id = R.id.detail2Layout;
                                                                    // detail2Layout is tried before detail1Text and
                                                                    // detail2Text, so a layout missing both
                                                                    // detail2Layout and detail1Text reports
                                                                    // detail2Layout.
                                                                    LinearLayoutCompat detail2Layout = ViewBindings.findChildViewById(view, id);
                                                                    if (detail2Layout != null) {
                                                                        id = R.id.detail1Text;
                                                                        AppCompatTextView detail1Text = ViewBindings.findChildViewById(view, id);
                                                                        if (detail1Text != null) {
                                                                            id = R.id.detail2Text;
                                                                            AppCompatTextView detail2Text = ViewBindings.findChildViewById(view, id);
                                                                            if (detail2Text != null) {
                                                                                id = R.id.detail3Layout;
                                                                                LinearLayoutCompat detail3Layout = ViewBindings.findChildViewById(view, id);
                                                                                if (detail3Layout != null) {
                                                                                    id = R.id.detail3Text;
                                                                                    AppCompatTextView detail3Text = ViewBindings.findChildViewById(view, id);
                                                                                    if (detail3Text != null) {
                                                                                        id = R.id.detail4Layout;
                                                                                        LinearLayoutCompat detail4Layout = ViewBindings.findChildViewById(view, id);
                                                                                        if (detail4Layout != null) {
                                                                                            // The lookup order decides which id is reported. If
                                                                                            // footerLayout and detail4Text are both missing,
                                                                                            // footerLayout is named, because it is tried first
                                                                                            // and nothing after it runs.
                                                                                            id = R.id.footerLayout;
                                                                                            LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(view, id);
                                                                                            if (footerLayout != null) {
                                                                                                id = R.id.detail4Text;
                                                                                                AppCompatTextView detail4Text = ViewBindings.findChildViewById(view, id);
                                                                                                if (detail4Text != null) {
                                                                                                    id = R.id.detail5Text;
                                                                                                    AppCompatTextView detail5Text = ViewBindings.findChildViewById(view, id);
                                                                                                    if (detail5Text != null) {
                                                                                                        id = R.id.detail6Text;
                                                                                                        AppCompatTextView detail6Text = ViewBindings.findChildViewById(view, id);
                                                                                                        if (detail6Text != null) {
                                                                                                            id = R.id.detail7Text;
                                                                                                            AppCompatTextView detail7Text = ViewBindings.findChildViewById(view, id);
                                                                                                            if (detail7Text != null) {
                                                                                                                id = R.id.detail8Text;
                                                                                                                AppCompatTextView detail8Text = ViewBindings.findChildViewById(view, id);
                                                                                                                if (detail8Text != null) {
                                                                                                                    id = R.id.detail9Text;
                                                                                                                    AppCompatTextView detail9Text = ViewBindings.findChildViewById(view, id);
                                                                                                                    if (detail9Text != null) {
                                                                                                                        id = R.id.detail10Text;
                                                                                                                        AppCompatTextView detail10Text = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (detail10Text != null) {
                                                                                                                            id = R.id.detail11Text;
                                                                                                                            AppCompatTextView detail11Text = ViewBindings.findChildViewById(view, id);
                                                                                                                            if (detail11Text != null) {
                                                                                                                                id = R.id.detail12Text;
                                                                                                                                AppCompatTextView detail12Text = ViewBindings.findChildViewById(view, id);
                                                                                                                                if (detail12Text != null) {
                                                                                                                                    id = R.id.detail13Text;
                                                                                                                                    AppCompatTextView detail13Text = ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (detail13Text != null) {
                                                                                                                                        id = R.id.detail14Text;
                                                                                                                                        AppCompatTextView detail14Text = ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (detail14Text != null) {
                                                                                                                                            // The thirty-fourth and last lookup; only when it
                                                                                                                                            // succeeds is the object constructed.
                                                                                                                                            id = R.id.detail15Text;
                                                                                                                                            AppCompatTextView detail15Text = ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (detail15Text != null) {
                                                                                                                                                // The cast requires the bound root itself to be a
                                                                                                                                                // ConstraintLayout or a subclass. Any other root
                                                                                                                                                // throws ClassCastException here even when all
                                                                                                                                                // thirty-four children were found.
                                                                                                                                                return new DetailScreenBinding2((ConstraintLayout) view, headerLayout, backButton, backIcon, cancelButton, saveButton, container, searchInput, titleText, leftIcon, rightIcon, detail1Layout, divider, scrollView, includedLayout, recyclerView, detail2Layout, detail1Text, detail2Text, detail3Layout, detail3Text, detail4Layout, footerLayout, detail4Text, detail5Text, detail6Text, detail7Text, detail8Text, detail9Text, detail10Text, detail11Text, detail12Text, detail13Text, detail14Text, detail15Text);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. getResourceName converts the stored id
        // into its full package:type/entry name, so a missing saveButton produces a message ending
        // in id/saveButton.
        String missingId = view.getResources().getResourceName(id);
        // Throwing instead of returning null means bind either returns a fully populated object or
        // does not return at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailScreenBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asked to attach. The call
        // therefore returns the new root rather than the parent, while a non-null parent still
        // supplies layout params for the root's layout attributes.
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        // Attaching is done by hand so bind receives the inflated root. With attachToParent true,
        // parent must be non-null. The view is added before bind runs, so if bind throws, the view
        // is already in the parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs on the fresh root and throws if the layout lacks any required id or has one
        // with the wrong view class.
        return bind(view);
    }

    @NonNull
    public static DetailScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have nothing to resolve against during
        // inflation, so the returned root carries no layout params until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root every field was looked up under, so the fields are always
        // descendants of it.
        return this.rootView;
    }
}
