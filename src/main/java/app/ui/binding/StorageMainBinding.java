/*
 * Binds the activity_xgen_storage_main layout under a CoordinatorLayout root. The views are a
 * FrameLayout, two TextViews, an EmptyRecyclerView, a ProgressBar and the included progress view,
 * plus one more TextView. Callers either inflate the layout, optionally attaching it to a parent,
 * or pass an already inflated root to bind. Both paths resolve every id in the same order before
 * the private constructor stores them in final fields. The first absent id ends the lookup with a
 * NullPointerException that carries its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
public final class StorageMainBinding {
  private final CoordinatorLayout rootView;

  /**
   * Bound from R.id.frame.
   */
  public final FrameLayout frame;

  /**
   * A TextView bound from R.id.imgEmpty, held under a different name.
   */
  public final TextView emptyImage;

  /**
   * Typed as EmptyRecyclerView from R.id.rvFolderList.
   */
  public final EmptyRecyclerView folderList;

  /**
   * A plain ProgressBar from R.id.storageProgress, separate from the progress binding below.
   */
  public final ProgressBar storageProgress;

  /**
   * Bound from R.id.tvPercentage.
   */
  public final TextView percentage;

  /**
   * Bound from R.id.tvStorageStatus.
   */
  public final TextView storageStatus;

  /**
   * A binding for the included view with id view_progress.
   */
  public final ProgressViewBinding progress;

  private StorageMainBinding(CoordinatorLayout rootView, FrameLayout frame,
      TextView emptyImage, EmptyRecyclerView folderList,
      ProgressBar storageProgress, TextView percentage,
      TextView storageStatus, ProgressViewBinding progress) {
    this.rootView = rootView;
    this.frame = frame;
    this.emptyImage = emptyImage;
    this.folderList = folderList;
    this.storageProgress = storageProgress;
    this.percentage = percentage;
    this.storageStatus = storageStatus;
    this.progress = progress;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static StorageMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StorageMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_xgen_storage_main, parent, false);
    // A true flag requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout with all seven ids below present and of the classes cast
   * to.
   */
  public static StorageMainBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      TextView emptyImage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.rvFolderList;
      EmptyRecyclerView folderList = (EmptyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (folderList == null) {
        break missingId;
      }

      id = R.id.storageProgress;
      ProgressBar storageProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (storageProgress == null) {
        break missingId;
      }

      id = R.id.tvPercentage;
      TextView percentage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.tvStorageStatus;
      TextView storageStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storageStatus == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Wrapped after the null check, so ProgressViewBinding.bind never receives null.
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      return new StorageMainBinding((CoordinatorLayout) rootView, frame, emptyImage, folderList,
          storageProgress, percentage, storageStatus, binding_progress);
    }
    // If tvPercentage is absent, the first four lookups succeed and id is R.id.tvPercentage, whose
    // full name is placed after the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
