/*
 * Binds the layout that both creates aliases and lists existing ones: an alias card, username
 * field, domain spinner, create button, the alias list, and two nested bindings for the empty-list
 * and progress views. bind resolves each child under the root in a set order and wraps each of the
 * two included views in its own binding class as soon as that view is found. If a child is absent
 * it throws with the resource name of that child. inflate produces the root from the layout
 * resource, optionally adds it to a parent, and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
import com.melletix.k9.view.EmptyRecyclerView;
import com.reverie.customcomponent.RevEditText;

public final class CreateShowAliasBinding {
  private final FrameLayout rootView;

  public final CardView aliasContainer;

  public final Button createAliasButton;

  public final RevEditText usernameEditText;

  /**
   * This binding does not link this list to emptyListBinding; any coupling between the two must be
   * set up by whoever uses the binding.
   */
  public final EmptyRecyclerView aliasList;

  public final Spinner domainSpinner;

  public final EmptyViewBinding emptyListBinding;

  public final ProgressViewBinding progressBinding;

  private CreateShowAliasBinding(FrameLayout rootView, CardView aliasContainer,
      Button createAliasButton, RevEditText usernameEditText, EmptyRecyclerView aliasList,
      Spinner domainSpinner, EmptyViewBinding emptyListBinding,
      ProgressViewBinding progressBinding) {
    this.rootView = rootView;
    this.aliasContainer = aliasContainer;
    this.createAliasButton = createAliasButton;
    this.usernameEditText = usernameEditText;
    this.aliasList = aliasList;
    this.domainSpinner = domainSpinner;
    this.emptyListBinding = emptyListBinding;
    this.progressBinding = progressBinding;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static CreateShowAliasBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      id = R.id.abContainer;
      CardView aliasContainer = ViewBindings.findChildViewById(rootView, id);
      if (aliasContainer == null) {
        break missingId;
      }

      id = R.id.createAliasButton;
      Button createAliasButton = ViewBindings.findChildViewById(rootView, id);
      if (createAliasButton == null) {
        break missingId;
      }

      id = R.id.editUsername;
      // The generic lookup returns the declared type, so a view with this id that is not a
      // RevEditText fails with ClassCastException instead of taking the missing-view path.
      RevEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.listAliases;
      EmptyRecyclerView aliasList = ViewBindings.findChildViewById(rootView, id);
      if (aliasList == null) {
        break missingId;
      }

      id = R.id.spinnerDomains;
      Spinner domainSpinner = ViewBindings.findChildViewById(rootView, id);
      if (domainSpinner == null) {
        break missingId;
      }

      id = R.id.view_empty_list;
      View view_empty_list = ViewBindings.findChildViewById(rootView, id);
      if (view_empty_list == null) {
        break missingId;
      }
      // Built before the progress lookup, so if view_progress is missing this nested binding is
      // thrown away along with everything else and bind still throws.
      EmptyViewBinding emptyListBinding = EmptyViewBinding.bind(view_empty_list);

      id = R.id.view_progress;
      View view_progress = ViewBindings.findChildViewById(rootView, id);
      if (view_progress == null) {
        break missingId;
      }
      ProgressViewBinding progressBinding = ProgressViewBinding.bind(view_progress);

      // The cast needs the layout root to be a FrameLayout; a root of another type can pass every
      // lookup and still fail here.
      return new CreateShowAliasBinding((FrameLayout) rootView, aliasContainer, createAliasButton,
          usernameEditText, aliasList, domainSpinner, emptyListBinding, progressBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static CreateShowAliasBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CreateShowAliasBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the inflated root itself and not
    // the parent, which is what bind must receive; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_create_show_alias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
