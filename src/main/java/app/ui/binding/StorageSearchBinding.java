/*
 * Binds the storage search layout: a search button and field, an empty-state text view, three
 * radio buttons with their radio group, an expandable folder list and a nested progress binding.
 * inflate builds the layout resource, adds it to a parent if asked, and calls bind. bind looks up
 * nine children under the root in a fixed order, wraps the last one in its own binding class, and
 * throws naming the first missing id. The constructor is private, so a bound instance always
 * carries non-null references to every child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

public final class StorageSearchBinding {
  private final FrameLayout rootView;

  public final Button searchButton;

  public final EditText searchEditText;

  public final TextView emptyText;

  public final AppCompatRadioButton fileRadioButton;

  public final AppCompatRadioButton fileTypeRadioButton;

  public final AppCompatRadioButton folderRadioButton;

  public final RadioGroup typesRadioGroup;

  public final ExpandableListView folderListView;

  public final ProgressViewBinding progressBinding;

  /**
   * The three radio buttons share a type, so the compiler would accept them in any order here;
   * bind passes them as file, file type, folder to match these parameters.
   */
  private StorageSearchBinding(FrameLayout rootView, Button searchButton, EditText searchEditText,
      TextView emptyText, AppCompatRadioButton fileRadioButton,
      AppCompatRadioButton fileTypeRadioButton, AppCompatRadioButton folderRadioButton,
      RadioGroup typesRadioGroup, ExpandableListView folderListView,
      ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.emptyText = emptyText;
    this.fileRadioButton = fileRadioButton;
    this.fileTypeRadioButton = fileTypeRadioButton;
    this.folderRadioButton = folderRadioButton;
    this.typesRadioGroup = typesRadioGroup;
    this.folderListView = folderListView;
    this.progressBinding = progressBinding;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Returns an instance only when all nine children exist below rootView; otherwise control leaves
   * the labelled block and falls through to the throw.
   */
  public static StorageSearchBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      id = R.id.btnSearch;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Assigned as a TextView, so the view with this id must be a TextView or a subclass; any
      // other class throws ClassCastException here instead of the missing-view error.
      id = R.id.imgEmpty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.rbFile;
      AppCompatRadioButton fileRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (fileRadioButton == null) {
        break missingId;
      }

      id = R.id.rbFileType;
      AppCompatRadioButton fileTypeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeRadioButton == null) {
        break missingId;
      }

      id = R.id.rbFolder;
      AppCompatRadioButton folderRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (folderRadioButton == null) {
        break missingId;
      }

      id = R.id.rgTypes;
      RadioGroup typesRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (typesRadioGroup == null) {
        break missingId;
      }

      // The generic lookup casts to ExpandableListView; a plain ListView under this id would fail
      // with ClassCastException rather than reach the throw below.
      id = R.id.rvFolderList;
      ExpandableListView folderListView = ViewBindings.findChildViewById(rootView, id);
      if (folderListView == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View view_progress = ViewBindings.findChildViewById(rootView, id);
      if (view_progress == null) {
        break missingId;
      }
      // Built last, only after the eight other lookups and the progress lookup succeeded, so the
      // nested binding exists only for roots that will be accepted.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(view_progress);

      // The cast requires the layout root to be a FrameLayout; any other root type fails here
      // after every lookup has passed.
      return new StorageSearchBinding((FrameLayout) rootView, searchButton, searchEditText, emptyText,
          fileRadioButton, fileTypeRadioButton, folderRadioButton, typesRadioGroup, folderListView,
          progressBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static StorageSearchBinding inflate(LayoutInflater inflater) {
    // Equivalent to calling the three-argument overload with no parent and no attachment; the root
    // comes back unattached and without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  public static StorageSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root itself rather than the parent;
    // that root is what bind needs to search.
    View root = inflater.inflate(R.layout.activity_xgen_storage_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise addView is called on
      // null and throws.
      parent.addView(root);
    }
    return bind(root);
  }
}
