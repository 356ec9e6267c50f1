/*
 * Wraps the contact-us layout in typed, final references to its submit button, query field, image
 * and nested progress binding, so callers need no lookups of their own. Both inflate overloads
 * build the view tree from the layout resource and pass its root to bind. bind searches below that
 * root for each required child in a fixed order, then either returns a filled instance or throws
 * naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ContactUsBinding {
  private final CoordinatorLayout rootView;

  public final Button submitButton;

  public final TextInputLayout queryLayout;

  public final ImageView imageView;

  public final ProgressViewBinding progressBinding;

  private ContactUsBinding(CoordinatorLayout rootView, Button submitButton,
      TextInputLayout queryLayout, ImageView imageView, ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.queryLayout = queryLayout;
    this.imageView = imageView;
    this.progressBinding = progressBinding;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ContactUsBinding bind(View rootView) {
    // Holds the id currently being searched, so after a failed lookup it still names the missing
    // child when the message is built.
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      id = R.id.btn_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.et_contactus_query;
      TextInputLayout queryLayout = ViewBindings.findChildViewById(rootView, id);
      if (queryLayout == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View view_progress = ViewBindings.findChildViewById(rootView, id);
      if (view_progress == null) {
        break missingId;
      }
      // The progress child is found as a plain View and then handed to its own binding class, so
      // this binding exposes that nested binding instead of the raw view.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(view_progress);

      // The cast assumes the layout's top element is a CoordinatorLayout; any other root fails
      // here with ClassCastException even when every child was found.
      return new ContactUsBinding((CoordinatorLayout) rootView, submitButton, queryLayout, imageView,
          progressBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static ContactUsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContactUsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
