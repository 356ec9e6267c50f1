/*
 * Maps the activity_sk_login layout onto three typed fields: a reset button, a passkey text field
 * and a nested progress binding. inflate builds the tree and passes its root to bind. bind checks
 * the ids in turn and either constructs the object or throws for the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

/**
 * Binds the views of the {@code activity_sk_login} layout.
 */
public final class LoginBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonResetPasskey;

  @NonNull
  public final EditText edittextPasskey;

  @NonNull
  public final ProgressViewBinding progressBinding;

  private LoginBinding(@NonNull FrameLayout rootView, @NonNull Button buttonResetPasskey,
      @NonNull EditText edittextPasskey, @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.buttonResetPasskey = buttonResetPasskey;
    this.edittextPasskey = edittextPasskey;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching, so the returned root has no
    // parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Lookups run in the order buttonResetPasskey, edittextPasskey, view_progress; if several are
    // missing, only the first absent one is reported.
    missingId: {
      id = R.id.buttonResetPasskey;
      Button buttonResetPasskey = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetPasskey == null) {
        break missingId;
      }

      id = R.id.edittextPasskey;
      EditText edittextPasskey = ViewBindings.findChildViewById(rootView, id);
      if (edittextPasskey == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // The view_progress view is found as a plain View and only then handed to
      // ProgressViewBinding.bind to obtain the nested binding.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      return new LoginBinding((FrameLayout) rootView, buttonResetPasskey, edittextPasskey,
          progressBinding);
    }
    // The name comes from the root's Resources, giving a readable package:type/name string instead
    // of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
