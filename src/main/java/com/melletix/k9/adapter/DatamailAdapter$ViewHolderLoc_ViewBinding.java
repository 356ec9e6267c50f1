/*
 * Attaches the six views of a location row, four text views and two image buttons, to the holder's
 * fields by id when the binding is built. A missing or wrongly typed view stops the lookup with an
 * exception that names the field. Only lookups happen here, since the adapter sets click listeners
 * for the two buttons on every bind. unbind clears the holder reference first, so a repeated call
 * throws, and then nulls each field.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class DatamailAdapter$ViewHolderLoc_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderLoc target;

  public DatamailAdapter$ViewHolderLoc_ViewBinding(DatamailAdapter.ViewHolderLoc target,
      View source) {
    this.target = target;

    target.tvLocName = Utils.findRequiredViewAsType(source, R.id.tvLocName, "field 'tvLocName'", TextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tvLatitude, "field 'tvLatitude'", TextView.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tvLongitude, "field 'tvLongitude'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tvDatetime, "field 'tvDatetime'", TextView.class);
    target.shareLocation = Utils.findRequiredViewAsType(source, R.id.shareLocation, "field 'shareLocation'", ImageButton.class);
    target.viewLocationOnMap = Utils.findRequiredViewAsType(source, R.id.viewLocationOnMap, "field 'viewLocationOnMap'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderLoc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocName = null;
    target.tvLatitude = null;
    target.tvLongitude = null;
    target.tvDatetime = null;
    target.shareLocation = null;
    target.viewLocationOnMap = null;
  }
}
