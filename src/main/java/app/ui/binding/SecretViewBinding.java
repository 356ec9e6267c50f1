/*
 * Gives typed access to the activity_sk_view layout: three image views under the delete, edit and
 * share ids, two text views and a nested progress binding. Construction goes from inflate to bind
 * to the private constructor. bind checks six ids in a fixed sequence and throws
 * NullPointerException naming the first one it cannot find, so a caller never receives a partly
 * filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

/**
 * Binds the views of the {@code activity_sk_view} layout.
 */
public final class SecretViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as FrameLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteSecret;

  @NonNull
  public final ImageView editSecret;

  @NonNull
  public final ImageView shareSecret;

  @NonNull
  public final TextView textDateModified;

  @NonNull
  public final TextView textSecretDetails;

  @NonNull
  public final ProgressViewBinding progressBinding;

  private SecretViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteSecret,
      @NonNull ImageView editSecret, @NonNull ImageView shareSecret,
      @NonNull TextView textDateModified, @NonNull TextView textSecretDetails,
      @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.deleteSecret = deleteSecret;
    this.editSecret = editSecret;
    this.shareSecret = shareSecret;
    this.textDateModified = textDateModified;
    this.textSecretDetails = textSecretDetails;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecretViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Both the attached and detached cases inflate the same way and reach bind, so the returned
   * binding's root is the same object that was added to parent.
   */
  @NonNull
  public static SecretViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecretViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Six lookups in this order: delete_secret, edit_secret, share_secret, text_date_modified,
    // text_secret_details, view_progress.
    missingId: {
      id = R.id.delete_secret;
      ImageView deleteSecret = ViewBindings.findChildViewById(rootView, id);
      if (deleteSecret == null) {
        break missingId;
      }

      id = R.id.edit_secret;
      ImageView editSecret = ViewBindings.findChildViewById(rootView, id);
      if (editSecret == null) {
        break missingId;
      }

      id = R.id.share_secret;
      ImageView shareSecret = ViewBindings.findChildViewById(rootView, id);
      if (shareSecret == null) {
        break missingId;
      }

      id = R.id.text_date_modified;
      TextView textDateModified = ViewBindings.findChildViewById(rootView, id);
      if (textDateModified == null) {
        break missingId;
      }

      id = R.id.text_secret_details;
      TextView textSecretDetails = ViewBindings.findChildViewById(rootView, id);
      if (textSecretDetails == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Only reached once every plain view has been found, so the nested binding is always built
      // last.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      return new SecretViewBinding((FrameLayout) rootView, deleteSecret, editSecret, shareSecret,
          textDateModified, textSecretDetails, progressBinding);
    }
    // Example: a layout lacking share_secret passes the first two checks and breaks with id set to
    // R.id.share_secret, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
