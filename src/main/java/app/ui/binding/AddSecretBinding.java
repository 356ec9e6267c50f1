/*
 * Ties the views of the activity_sk_add_secret layout to typed fields, so callers can reach them
 * without repeated id lookups. Either inflate overload creates the view tree and hands its root to
 * bind. bind resolves six ids in a fixed order and then builds the instance through the private
 * constructor. bind can also be called directly on a tree inflated elsewhere. An absent id stops
 * the sequence and ends in an exception naming that id, so a returned binding holds every field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

/**
 * Binds the views of the {@code activity_sk_add_secret} layout.
 */
public final class AddSecretBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editServiceDetail;

  @NonNull
  public final EditText editServiceName;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final TextView txtType;

  /**
   * Wraps the view found under view_progress; it is built by ProgressViewBinding.bind rather than
   * looked up as a single widget.
   */
  @NonNull
  public final ProgressViewBinding progressBinding;

  private AddSecretBinding(@NonNull FrameLayout rootView, @NonNull Button btnSave,
      @NonNull EditText editServiceDetail, @NonNull EditText editServiceName,
      @NonNull Spinner spType, @NonNull TextView txtType,
      @NonNull ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.editServiceDetail = editServiceDetail;
    this.editServiceName = editServiceName;
    this.spType = spType;
    this.txtType = txtType;
    this.progressBinding = progressBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddSecretBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so layout parameters can come from it
   * while the view stays detached. Attachment, when asked for, happens through addView, so a true
   * flag needs a non-null parent.
   */
  @NonNull
  public static AddSecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_add_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddSecretBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path below; reaching the
    // return means all six views were found.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edit_service_detail;
      EditText editServiceDetail = ViewBindings.findChildViewById(rootView, id);
      if (editServiceDetail == null) {
        break missingId;
      }

      id = R.id.edit_service_name;
      EditText editServiceName = ViewBindings.findChildViewById(rootView, id);
      if (editServiceName == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.txtType;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

      // The cast requires the root view itself to be a FrameLayout; any other type fails here with
      // ClassCastException.
      return new AddSecretBinding((FrameLayout) rootView, btnSave, editServiceDetail,
          editServiceName, spType, txtType, progressBinding);
    }
    // Example: if btn_save is found but edit_service_detail is not, id still holds
    // R.id.edit_service_detail, and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
