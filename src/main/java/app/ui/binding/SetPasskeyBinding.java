/*
 * Binds the activity_sk_set_passkey layout: a set-passkey button, two TextInputLayout containers
 * for the passkey and its confirmation, two toggle image views, a title and a nested progress
 * binding. inflate creates the view tree and hands it to bind. bind looks up seven ids one after
 * another and, when all are present, passes them to the private constructor. The first missing id
 * aborts the lookup and is reported by resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the views of the {@code activity_sk_set_passkey} layout.
 */
public final class SetPasskeyBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonSetPasskey;

  /**
   * Holds the TextInputLayout wrapper, not the inner text field, so the entered text has to be
   * reached through the layout.
   */
  @NonNull
  public final TextInputLayout editConfirmPasskey;

  @NonNull
  public final TextInputLayout editPasskey;

  /**
   * The two toggle image views are bound as separate fields; nothing here links either one to a
   * particular input layout.
   */
  @NonNull
  public final ImageView ivConfirmToggle;

  @NonNull
  public final ImageView ivToggle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ProgressViewBinding progressBinding;

  private SetPasskeyBinding(@NonNull FrameLayout rootView, @NonNull Button buttonSetPasskey,
      @NonNull TextInputLayout editConfirmPasskey, @NonNull TextInputLayout editPasskey,
      @NonNull ImageView ivConfirmToggle, @NonNull ImageView ivToggle, @NonNull TextView tvTitle,
      @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.buttonSetPasskey = buttonSetPasskey;
    this.editConfirmPasskey = editConfirmPasskey;
    this.editPasskey = editPasskey;
    this.ivConfirmToggle = ivConfirmToggle;
    this.ivToggle = ivToggle;
    this.tvTitle = tvTitle;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetPasskeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The attachToParent flag alone decides whether addView runs, so a true flag needs a non-null
   * parent.
   */
  @NonNull
  public static SetPasskeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_set_passkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPasskeyBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Lookup order is button_set_passkey, edit_confirm_passkey, edit_passkey, ivConfirmToggle,
    // ivToggle, tv_title, view_progress. When several are missing, only the earliest in this order
    // appears in the message.
    missingId: {
      id = R.id.button_set_passkey;
      Button buttonSetPasskey = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetPasskey == null) {
        break missingId;
      }

      id = R.id.edit_confirm_passkey;
      // findChildViewById takes its result type from the variable. If the view under this id is
      // not a TextInputLayout, the assignment throws ClassCastException instead of reaching the
      // missing-view path.
      TextInputLayout editConfirmPasskey = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmPasskey == null) {
        break missingId;
      }

      id = R.id.edit_passkey;
      TextInputLayout editPasskey = ViewBindings.findChildViewById(rootView, id);
      if (editPasskey == null) {
        break missingId;
      }

      id = R.id.ivConfirmToggle;
      ImageView ivConfirmToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmToggle == null) {
        break missingId;
      }

      id = R.id.ivToggle;
      ImageView ivToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivToggle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      return new SetPasskeyBinding((FrameLayout) rootView, buttonSetPasskey, editConfirmPasskey,
          editPasskey, ivConfirmToggle, ivToggle, tvTitle, progressBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
