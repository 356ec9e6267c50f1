/*
 * Finds the permission name and explanation text views of a permission-explanation row and stores
 * them on the holder, throwing if either is absent. unbind reverses this by nulling both fields,
 * and because it first drops the holder reference, calling it twice throws.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class DatamailAdapter$ViewHolderPermExp_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderPermExp target;

  public DatamailAdapter$ViewHolderPermExp_ViewBinding(DatamailAdapter.ViewHolderPermExp target,
      View source) {
    this.target = target;

    target.tvPermName = Utils.findRequiredViewAsType(source, R.id.tv_perm_name, "field 'tvPermName'", TextView.class);
    target.tvPermExplnation = Utils.findRequiredViewAsType(source, R.id.tv_perm_explnation, "field 'tvPermExplnation'", TextView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderPermExp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPermName = null;
    target.tvPermExplnation = null;
  }
}
