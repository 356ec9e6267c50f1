/*
 * Binds the activity_xgen_storage_lselect_folder layout under a CoordinatorLayout root. The views
 * are cancel and select buttons, a TextView held as imgEmpty, a RelativeLayout, an
 * EmptyRecyclerView of folders, a RecyclerView held as navigationList and the included progress
 * view. inflate only builds and optionally attaches the root, then bind resolves each id in order
 * and passes the results to the private constructor. Lookup stops at the first absent id and
 * throws a NullPointerException with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
public final class SelectFolderBinding {
  private final CoordinatorLayout rootView;

  public final Button cancel;

  /**
   * A TextView despite its name, bound from R.id.imgEmpty.
   */
  public final TextView imgEmpty;

  /**
   * Bound from R.id.ll.
   */
  public final RelativeLayout layout;

  /**
   * Typed as EmptyRecyclerView from R.id.rvFolderList. A view with that id of another class fails
   * the cast in bind.
   */
  public final EmptyRecyclerView folderList;

  /**
   * Bound from R.id.rvNavigation.
   */
  public final RecyclerView navigationList;

  public final Button select;

  public final ProgressViewBinding progress;

  private SelectFolderBinding(CoordinatorLayout rootView, Button cancel,
      TextView imgEmpty, RelativeLayout layout,
      EmptyRecyclerView folderList, RecyclerView navigationList,
      Button select, ProgressViewBinding progress) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.imgEmpty = imgEmpty;
    this.layout = layout;
    this.folderList = folderList;
    this.navigationList = navigationList;
    this.select = select;
    this.progress = progress;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static SelectFolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SelectFolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so the root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_xgen_storage_lselect_folder, parent, false);
    // With attachToParent true and a null parent, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout holding all seven ids below, or bind throws a
   * ClassCastException or a NullPointerException.
   */
  public static SelectFolderBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      TextView imgEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.ll;
      RelativeLayout layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.rvFolderList;
      // Fails with ClassCastException rather than the missing-view exception if rvFolderList is a
      // plain RecyclerView.
      EmptyRecyclerView folderList = (EmptyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (folderList == null) {
        break missingId;
      }

      id = R.id.rvNavigation;
      RecyclerView navigationList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.select;
      Button select = (Button) ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Wrapped after the null check, so the nested bind never sees null.
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      return new SelectFolderBinding((CoordinatorLayout) rootView, cancel, imgEmpty, layout,
          folderList, navigationList, select, binding_progress);
    }
    // If select is absent, the five earlier lookups succeed and id is R.id.select, whose full name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
