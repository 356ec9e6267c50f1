/*
 * Gives typed access to the views of the activity_add_remove_tag layout: an add button, a tag text
 * field, a close button, three RecyclerViews, four TextViews and an included progress view.
 * inflate builds the root without attaching it, optionally adds it to the parent, and then calls
 * bind. bind resolves each id in turn before the private constructor stores the results in final
 * fields. Several field names differ from their ids, so bind is the place to check which view a
 * field holds. Construction fails with a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
/**
 * Use the static factory methods to create instances of this class.
 *
 * Use the {@link #inflate} methods to inflate and bind the views, optionally attaching them to a
 * parent view.
 *
 * Use {@link #bind} if the views have been inflated separately from this class.
 */
public final class AddRemoveTagBinding {
  private final FrameLayout rootView;

  public final Button btnAddTag;

  /**
   * Despite its name this is a TextView, bound from R.id.domain_tags_list. The RecyclerView for
   * the rvdomainTage id is held in domainTagsRecycler.
   */
  public final TextView domainTagsList;

  public final EditText edtTag;

  public final ImageButton imageButtonClose;

  /**
   * Bound from R.id.rvAllTage, so renaming this field does not change which view is found.
   */
  public final RecyclerView allTagsList;

  /**
   * Bound from R.id.rvTags.
   */
  public final RecyclerView tagsList;

  public final RecyclerView domainTagsRecycler;

  public final TextView textView3;

  public final TextView userTags;

  /**
   * A TextView from R.id.user_tags_list, not a RecyclerView.
   */
  public final TextView userTagsList;

  /**
   * A nested binding for the view with id view_progress, created in bind only after that view is
   * found.
   */
  public final ProgressViewBinding progress;

  private AddRemoveTagBinding(FrameLayout rootView, Button btnAddTag,
      TextView domainTagsList, EditText edtTag,
      ImageButton imageButtonClose, RecyclerView allTagsList,
      RecyclerView tagsList, RecyclerView domainTagsRecycler,
      TextView textView3, TextView userTags, TextView userTagsList,
      ProgressViewBinding progress) {
    this.rootView = rootView;
    this.btnAddTag = btnAddTag;
    this.domainTagsList = domainTagsList;
    this.edtTag = edtTag;
    this.imageButtonClose = imageButtonClose;
    this.allTagsList = allTagsList;
    this.tagsList = tagsList;
    this.domainTagsRecycler = domainTagsRecycler;
    this.textView3 = textView3;
    this.userTags = userTags;
    this.userTagsList = userTagsList;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AddRemoveTagBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AddRemoveTagBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root rather than the parent.
    // Passing the parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.activity_add_remove_tag, parent, false);
    // A true flag with a null parent makes addView throw before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout containing all eleven ids below with matching classes. A class
   * mismatch throws ClassCastException at the cast, not the NullPointerException used for absent
   * views.
   */
  public static AddRemoveTagBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // A break skips the return, so the code after the block runs only on failure, with id set to
    // the lookup that failed.
    missingId: {
      id = R.id.btnAddTag;
      Button btnAddTag = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAddTag == null) {
        break missingId;
      }

      id = R.id.domain_tags_list;
      TextView domainTagsList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (domainTagsList == null) {
        break missingId;
      }

      id = R.id.edtTag;
      EditText edtTag = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtTag == null) {
        break missingId;
      }

      id = R.id.imageButtonClose;
      ImageButton imageButtonClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClose == null) {
        break missingId;
      }

      // The ids are spelled rvAllTage and rvdomainTage here and must match the layout exactly as
      // written.
      id = R.id.rvAllTage;
      RecyclerView allTagsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (allTagsList == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView tagsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tagsList == null) {
        break missingId;
      }

      id = R.id.rvdomainTage;
      RecyclerView domainTagsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (domainTagsRecycler == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.user_tags;
      TextView userTags = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userTags == null) {
        break missingId;
      }

      id = R.id.user_tags_list;
      TextView userTagsList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userTagsList == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // The wrap happens only after the null check, so ProgressViewBinding.bind always gets a real
      // view.
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      return new AddRemoveTagBinding((FrameLayout) rootView, btnAddTag, domainTagsList, edtTag,
          imageButtonClose, allTagsList, tagsList, domainTagsRecycler, textView3, userTags,
          userTagsList, binding_progress);
    }
    // If edtTag is missing, the btnAddTag and domain_tags_list lookups succeed, the third lookup
    // breaks, and id is R.id.edtTag, whose full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
