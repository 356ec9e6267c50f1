/*
 * Binds the activity_share_email layout, which has fourteen widgets plus a nested progress
 * binding. The widgets are three buttons, four permission check boxes, a FlexboxLayout, an
 * auto-complete email field, a radio group with two radio buttons, and two text views. inflate
 * builds the tree and calls bind. bind resolves fifteen ids in order and passes every result to
 * the constructor, or throws NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Binds the views of the {@code activity_share_email} layout.
 */
public final class ShareEmailBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final CheckBox checkDeletePermission;

  @NonNull
  public final CheckBox checkForwardPermission;

  @NonNull
  public final CheckBox checkFurtherSharePermission;

  @NonNull
  public final CheckBox checkReplyPermission;

  /**
   * Looked up only as a FlexboxLayout; any children it holds are not bound by this class.
   */
  @NonNull
  public final FlexboxLayout containerEmails;

  @NonNull
  public final AutoCompleteTextView edtUserEmail;

  /**
   * The two radio buttons and radioGroup are bound as three independent fields; bind does not
   * check that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton radioBtnAllUsers;

  @NonNull
  public final RadioButton radioBtnUser;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView txtShare;

  @NonNull
  public final TextView txtSubject;

  @NonNull
  public final ProgressViewBinding progressBinding;

  /**
   * The constructor only stores references; every argument comes from bind, which has already
   * rejected null lookups.
   */
  private ShareEmailBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnShare, @NonNull Button btnUpdate,
      @NonNull CheckBox checkDeletePermission, @NonNull CheckBox checkForwardPermission,
      @NonNull CheckBox checkFurtherSharePermission, @NonNull CheckBox checkReplyPermission,
      @NonNull FlexboxLayout containerEmails, @NonNull AutoCompleteTextView edtUserEmail,
      @NonNull RadioButton radioBtnAllUsers, @NonNull RadioButton radioBtnUser,
      @NonNull RadioGroup radioGroup, @NonNull TextView txtShare, @NonNull TextView txtSubject,
      @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnShare = btnShare;
    this.btnUpdate = btnUpdate;
    this.checkDeletePermission = checkDeletePermission;
    this.checkForwardPermission = checkForwardPermission;
    this.checkFurtherSharePermission = checkFurtherSharePermission;
    this.checkReplyPermission = checkReplyPermission;
    this.containerEmails = containerEmails;
    this.edtUserEmail = edtUserEmail;
    this.radioBtnAllUsers = radioBtnAllUsers;
    this.radioBtnUser = radioBtnUser;
    this.radioGroup = radioGroup;
    this.txtShare = txtShare;
    this.txtSubject = txtSubject;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_share_email against the optional parent without attaching, then adds the
   * root itself only when attachToParent is true. A true flag needs a non-null parent.
   */
  @NonNull
  public static ShareEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_share_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareEmailBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Fifteen ids are checked in the same order the fields are declared, ending with
    // view_progress; the first absent one ends the block.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // Each of the four permission check boxes is required on its own; a layout that drops any
      // one of them makes bind throw.
      id = R.id.checkDeletePermission;
      CheckBox checkDeletePermission = ViewBindings.findChildViewById(rootView, id);
      if (checkDeletePermission == null) {
        break missingId;
      }

      id = R.id.checkForwardPermission;
      CheckBox checkForwardPermission = ViewBindings.findChildViewById(rootView, id);
      if (checkForwardPermission == null) {
        break missingId;
      }

      id = R.id.checkFurtherSharePermission;
      CheckBox checkFurtherSharePermission = ViewBindings.findChildViewById(rootView, id);
      if (checkFurtherSharePermission == null) {
        break missingId;
      }

      id = R.id.checkReplyPermission;
      CheckBox checkReplyPermission = ViewBindings.findChildViewById(rootView, id);
      if (checkReplyPermission == null) {
        break missingId;
      }

      id = R.id.containerEmails;
      FlexboxLayout containerEmails = ViewBindings.findChildViewById(rootView, id);
      if (containerEmails == null) {
        break missingId;
      }

      id = R.id.edtUserEmail;
      // The view under edtUserEmail must be an AutoCompleteTextView or a subclass, or this
      // assignment throws ClassCastException.
      AutoCompleteTextView edtUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtUserEmail == null) {
        break missingId;
      }

      id = R.id.radioBtnAllUsers;
      RadioButton radioBtnAllUsers = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnAllUsers == null) {
        break missingId;
      }

      id = R.id.radioBtnUser;
      RadioButton radioBtnUser = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnUser == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.txtShare;
      TextView txtShare = ViewBindings.findChildViewById(rootView, id);
      if (txtShare == null) {
        break missingId;
      }

      id = R.id.txtSubject;
      TextView txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Reached only after all fourteen widgets and view_progress are found, so a missing widget
      // is reported before the nested binding is created.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      return new ShareEmailBinding((FrameLayout) rootView, btnCancel, btnShare, btnUpdate,
          checkDeletePermission, checkForwardPermission, checkFurtherSharePermission,
          checkReplyPermission, containerEmails, edtUserEmail, radioBtnAllUsers, radioBtnUser,
          radioGroup, txtShare, txtSubject, progressBinding);
    }
    // Example: with radioBtnUser absent, the block exits after ten successful lookups with id
    // equal to R.id.radioBtnUser, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
