/*
 * Fills a language row holder's text view and card from its row layout when the binding is built,
 * and fails if either view is missing or has another type. unbind nulls both fields again, and
 * because it drops the holder reference first, a second unbind call throws.
 */
package com.melletix.k9.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class DatamailAdapter$ViewHolderLanguage_ViewBinding implements Unbinder {
  private DatamailAdapter.ViewHolderLanguage target;

  public DatamailAdapter$ViewHolderLanguage_ViewBinding(DatamailAdapter.ViewHolderLanguage target,
      View source) {
    this.target = target;

    target.nameLanguage = Utils.findRequiredViewAsType(source, R.id.nameLanguage, "field 'nameLanguage'", TextView.class);
    target.conatiner = Utils.findRequiredViewAsType(source, R.id.conatiner, "field 'conatiner'", CardView.class);
  }

  @Override
  public void unbind() {
    DatamailAdapter.ViewHolderLanguage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameLanguage = null;
    target.conatiner = null;
  }
}
