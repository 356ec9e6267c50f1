package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.view.EmptyRecyclerView;

import androidx.viewbinding.ViewBindings;
/**
 * Use the static factory methods to create instances of this class.
 *
 * Use the {@link #inflate} methods to inflate and bind the views, optionally attaching them to a
 * parent view.
 *
 * Use {@link #bind} if the views have been inflated separately from this class.
 */
public final class StorageListBinding {
  /**
   * This binding's root is a CoordinatorLayout, and bind casts to that type.
   */
  private final CoordinatorLayout rootView;

  /**
   * All public fields are non-null once constructed, because bind breaks out on the first missing
   * view.
   */
  public final TextView imgEmpty;

  public final EmptyRecyclerView folderList;

  public final RecyclerView navigationList;

  public final ProgressViewBinding progress;

  private StorageListBinding(CoordinatorLayout rootView, TextView imgEmpty,
      EmptyRecyclerView folderList, RecyclerView navigationList,
      ProgressViewBinding progress) {
    this.rootView = rootView;
    this.imgEmpty = imgEmpty;
    this.folderList = folderList;
    this.navigationList = navigationList;
    this.progress = progress;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static StorageListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StorageListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_xgen_storage_list, parent, false);
    // Throws if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StorageListBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // On any missing view, control leaves this block and id names that view for the error.
    missingId: {
      id = R.id.imgEmpty;
      TextView imgEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.rvFolderList;
      EmptyRecyclerView folderList = (EmptyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (folderList == null) {
        break missingId;
      }

      id = R.id.rvNavigation;
      RecyclerView navigationList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.view_progress;
      // The included progress layout gets its own binding, which may throw for children it needs.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new StorageListBinding((CoordinatorLayout) rootView, imgEmpty, folderList,
          navigationList, binding_progress);
    }
    // Reached only after a break. The message names the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
