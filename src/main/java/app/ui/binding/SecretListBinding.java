/*
 * Binds the activity_sk_secret_list layout: an add button, an EmptyRecyclerView, and two nested
 * bindings, one for view_empty_list and one for view_progress. inflate produces the tree and
 * delegates to bind. bind resolves the four ids in order and builds each nested binding as soon as
 * its host view is found. It then returns a fully populated instance, or throws for the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;
import com.melletix.k9.view.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the views of the {@code activity_sk_secret_list} layout.
 */
public final class SecretListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddSecret;

  @NonNull
  public final EmptyRecyclerView secretList;

  /**
   * Built from the view_empty_list view by EmptyViewBinding.bind, not found directly as a widget.
   */
  @NonNull
  public final EmptyViewBinding emptyListBinding;

  @NonNull
  public final ProgressViewBinding progressBinding;

  private SecretListBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabAddSecret, @NonNull EmptyRecyclerView secretList,
      @NonNull EmptyViewBinding emptyListBinding, @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.fabAddSecret = fabAddSecret;
    this.secretList = secretList;
    this.emptyListBinding = emptyListBinding;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecretListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the parent still shapes the root's layout parameters but is not
   * modified. With true, the root is added as its last child, so parent must not be null then.
   */
  @NonNull
  public static SecretListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_secret_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecretListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.fab_add_secret;
      FloatingActionButton fabAddSecret = ViewBindings.findChildViewById(rootView, id);
      if (fabAddSecret == null) {
        break missingId;
      }

      id = R.id.secret_list;
      EmptyRecyclerView secretList = ViewBindings.findChildViewById(rootView, id);
      if (secretList == null) {
        break missingId;
      }

      id = R.id.view_empty_list;
      View viewEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyList == null) {
        break missingId;
      }
      // The empty-list binding is created before view_progress is looked up. If view_progress is
      // then missing, this binding is built and dropped as the exception is thrown.
      EmptyViewBinding emptyListBinding = EmptyViewBinding.bind(viewEmptyList);

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new SecretListBinding((FrameLayout) rootView, fabAddSecret, secretList,
          emptyListBinding, progressBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
