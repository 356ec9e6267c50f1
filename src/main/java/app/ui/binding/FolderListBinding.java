/*
 * Exposes the list and swipe-to-refresh container of the folder list layout as typed fields. bind
 * checks for the two children in order, list first, and throws naming the first missing id.
 * inflate builds the layout, adds it to a parent if asked, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

public final class FolderListBinding {
  private final CoordinatorLayout rootView;

  public final ListView listView;

  public final SwipeRefreshLayout refreshLayout;

  private FolderListBinding(CoordinatorLayout rootView, ListView listView,
      SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FolderListBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      // Uses the platform's own list id rather than an app id, so the layout must declare its
      // ListView with that framework id or binding fails.
      id = android.R.id.list;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root's type is not checked before this cast, so a root that is not a CoordinatorLayout
      // raises ClassCastException rather than the missing-view error.
      return new FolderListBinding((CoordinatorLayout) rootView, listView, refreshLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static FolderListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FolderListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens through addView so that
    // bind gets the inflated root.
    View root = inflater.inflate(R.layout.folder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
