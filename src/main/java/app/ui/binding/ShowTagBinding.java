/*
 * Binds the activity_show_tag layout: an add-tag button, a LinearLayout, a text view under the
 * not_tag id, a RecyclerView, a second text view and a nested progress binding. inflate builds the
 * tree and passes its root to bind. bind resolves six ids in order and constructs the binding only
 * when all of them are present. Otherwise it throws with the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

/**
 * Binds the views of the {@code activity_show_tag} layout.
 */
public final class ShowTagBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAddTag;

  /**
   * Bound from the id main, not from an id matching the field name.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView notTag;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final TextView tvAddTag;

  @NonNull
  public final ProgressViewBinding progressBinding;

  private ShowTagBinding(@NonNull FrameLayout rootView, @NonNull Button btnAddTag,
      @NonNull LinearLayout mainLayout, @NonNull TextView notTag, @NonNull RecyclerView rvTags,
      @NonNull TextView tvAddTag, @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.btnAddTag = btnAddTag;
    this.mainLayout = mainLayout;
    this.notTag = notTag;
    this.rvTags = rvTags;
    this.tvAddTag = tvAddTag;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root is not in any hierarchy until the
   * caller adds getRoot() somewhere.
   */
  @NonNull
  public static ShowTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowTagBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Order: btnAddTag, main, not_tag, rvTags, tvAddTag, view_progress.
    missingId: {
      id = R.id.btnAddTag;
      Button btnAddTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTag == null) {
        break missingId;
      }

      id = R.id.main;
      // The type comes from the variable, so a view under main of another class throws
      // ClassCastException here instead of taking the missing-view path.
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.not_tag;
      TextView notTag = ViewBindings.findChildViewById(rootView, id);
      if (notTag == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.tvAddTag;
      TextView tvAddTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTag == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      // The FrameLayout cast requires the inflated layout's top view to be that class.
      return new ShowTagBinding((FrameLayout) rootView, btnAddTag, mainLayout, notTag, rvTags,
          tvAddTag, progressBinding);
    }
    // Example: if rvTags is absent, three lookups succeed, id is R.id.rvTags, and the thrown
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
