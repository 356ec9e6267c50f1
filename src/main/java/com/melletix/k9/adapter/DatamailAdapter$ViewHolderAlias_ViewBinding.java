/*
 * Connects an alias row holder to its layout: the constructor finds the required text view in the
 * row view and stores it on the holder. unbind clears that field and works only once, throwing on
 * a second call.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class DatamailAdapter$ViewHolderAlias_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderAlias target;

  public DatamailAdapter$ViewHolderAlias_ViewBinding(DatamailAdapter.ViewHolderAlias target,
      View source) {
    this.target = target;

    target.nameAlias = Utils.findRequiredViewAsType(source, R.id.nameAlias, "field 'nameAlias'", TextView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderAlias target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameAlias = null;
  }
}
