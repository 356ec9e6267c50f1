/*
 * Gives typed access to the group mail composing layout: the attachments container, message body
 * editor, subject field, sender-alias and recipient-group spinners, and a nested progress binding.
 * Callers obtain it from inflate, which inflates the layout resource and calls bind, or call bind
 * directly on a root they already hold. bind looks up six children in order and throws naming the
 * first it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
import com.melletix.k9.ui.EolConvertingEditText;

public final class GroupMailBinding {
  private final FrameLayout rootView;

  public final LinearLayout attachmentsView;

  public final EolConvertingEditText messageEditText;

  public final Spinner fromAliasSpinner;

  public final Spinner toGroupsSpinner;

  public final EditText subjectEditText;

  public final ProgressViewBinding progressBinding;

  /**
   * fromAliasSpinner and toGroupsSpinner share a type, so swapping them in a call here would still
   * compile and bind each field to the other spinner; bind passes them in lookup order.
   */
  private GroupMailBinding(FrameLayout rootView, LinearLayout attachmentsView,
      EolConvertingEditText messageEditText, Spinner fromAliasSpinner, Spinner toGroupsSpinner,
      EditText subjectEditText, ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.messageEditText = messageEditText;
    this.fromAliasSpinner = fromAliasSpinner;
    this.toGroupsSpinner = toGroupsSpinner;
    this.subjectEditText = subjectEditText;
    this.progressBinding = progressBinding;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GroupMailBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      id = R.id.attachmentsView;
      LinearLayout attachmentsView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = R.id.message_content;
      // The lookup is generic, so the result is cast to the declared subclass on assignment; a
      // view with this id of another class throws ClassCastException instead of taking the
      // missing-view path.
      EolConvertingEditText messageEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.spinnerFromAlias;
      Spinner fromAliasSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fromAliasSpinner == null) {
        break missingId;
      }

      id = R.id.spinnerToGroups;
      Spinner toGroupsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toGroupsSpinner == null) {
        break missingId;
      }

      id = R.id.subject;
      EditText subjectEditText = ViewBindings.findChildViewById(rootView, id);
      if (subjectEditText == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View view_progress = ViewBindings.findChildViewById(rootView, id);
      if (view_progress == null) {
        break missingId;
      }
      // Only reached once the five other lookups and the progress lookup all succeeded, so the
      // nested binding is never built for a rejected root.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(view_progress);

      return new GroupMailBinding((FrameLayout) rootView, attachmentsView, messageEditText,
          fromAliasSpinner, toGroupsSpinner, subjectEditText, progressBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static GroupMailBinding inflate(LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment: the root is returned unattached and
    // without layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  public static GroupMailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, not the parent, which is why
    // attachment is left to the addView call below.
    View root = inflater.inflate(R.layout.activity_group_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
