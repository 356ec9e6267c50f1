/*
 * Holds typed references to the alias-creation layout: three card containers, the username field,
 * the domain spinner, the create button and a nested progress binding. Instances come only from
 * bind, which looks up seven children under the given root in a fixed order and stops at the first
 * absent one. inflate builds the root from the layout resource, adds it to a parent if asked, and
 * then calls bind on it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

public final class CreateAliasBinding {
  private final FrameLayout rootView;

  public final CardView aliasContainer;

  public final CardView childContainer;

  public final Button createAliasButton;

  public final EditText usernameEditText;

  public final CardView headContainer;

  public final Spinner domainSpinner;

  public final ProgressViewBinding progressBinding;

  /**
   * Private, so instances only come from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private CreateAliasBinding(FrameLayout rootView, CardView aliasContainer, CardView childContainer,
      Button createAliasButton, EditText usernameEditText, CardView headContainer,
      Spinner domainSpinner, ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.aliasContainer = aliasContainer;
    this.childContainer = childContainer;
    this.createAliasButton = createAliasButton;
    this.usernameEditText = usernameEditText;
    this.headContainer = headContainer;
    this.domainSpinner = domainSpinner;
    this.progressBinding = progressBinding;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static CreateAliasBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      // Lookups run in this order, so when several children are absent the exception reports only
      // the first, for example abContainer ahead of childContainer.
      id = R.id.abContainer;
      CardView aliasContainer = ViewBindings.findChildViewById(rootView, id);
      if (aliasContainer == null) {
        break missingId;
      }

      id = R.id.childContainer;
      CardView childContainer = ViewBindings.findChildViewById(rootView, id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.createAliasButton;
      Button createAliasButton = ViewBindings.findChildViewById(rootView, id);
      if (createAliasButton == null) {
        break missingId;
      }

      id = R.id.editUsername;
      EditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.headContainer;
      CardView headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

      id = R.id.spinnerDomains;
      Spinner domainSpinner = ViewBindings.findChildViewById(rootView, id);
      if (domainSpinner == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View view_progress = ViewBindings.findChildViewById(rootView, id);
      if (view_progress == null) {
        break missingId;
      }
      // Runs only after all six earlier lookups succeeded, so the nested binding is never built
      // for a root that is about to be rejected.
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(view_progress);

      return new CreateAliasBinding((FrameLayout) rootView, aliasContainer, childContainer,
          createAliasButton, usernameEditText, headContainer, domainSpinner, progressBinding);
    }
    // getResourceName turns the integer id into its full resource name of the form
    // package:type/entry, so the message reads like a layout reference instead of a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  /**
   * Passing a null parent means the inflated root gets no layout parameters generated from a
   * parent; whoever adds it to a container later must supply them.
   */
  public static CreateAliasBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CreateAliasBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_alises, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
