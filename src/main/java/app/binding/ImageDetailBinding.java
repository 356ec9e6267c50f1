/*
 * Binds an image detail layout whose root is a ConstraintLayout holding a TouchImageView and a
 * toolbar include. inflate builds the view tree from R.layout.image_detail_layout and passes its
 * root to bind. bind must find both required ids, or it throws, so a returned instance never holds
 * an absent view. The include is wrapped in its own ActionItemBinding rather than kept as a raw
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ortiz.touchview.TouchImageView;

import com.bharatsync.communicator.R;
public final class ImageDetailBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TouchImageView image;

    @NonNull
    public final ActionItemBinding toolbarInclude;

    private ImageDetailBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TouchImageView image,
        @NonNull ActionItemBinding toolbarInclude
    ) {
        this.rootView = rootView;
        this.image = image;
        this.toolbarInclude = toolbarInclude;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            TouchImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = R.id.toolbar_include;
                View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
                if (toolbarInclude != null) {
                    ActionItemBinding bindingToolbar = ActionItemBinding.bind(toolbarInclude);
                    return new ImageDetailBinding((ConstraintLayout) rootView, image, bindingToolbar);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater but attachToRoot is false, so the parent only supplies
        // layout params and adding is done by addView. If attachToParent is true and parent is
        // null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.image_detail_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
