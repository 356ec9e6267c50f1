/*
 * Fills the nameLanguage TextView of one language row holder from the row view by id, failing if
 * that view is missing or is not a TextView. Unbind sets the field to null and throws if it is
 * repeated.
 */
package com.melletix.k9.activity.language;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class LanguageFilterableAdapter$ViewHolderLanguage_ViewBinding implements Unbinder {
  private LanguageFilterableAdapter.ViewHolderLanguage target;

  public LanguageFilterableAdapter$ViewHolderLanguage_ViewBinding(
      LanguageFilterableAdapter.ViewHolderLanguage target, View source) {
    this.target = target;

    target.nameLanguage = Utils.findRequiredViewAsType(source, R.id.nameLanguage, "field 'nameLanguage'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageFilterableAdapter.ViewHolderLanguage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameLanguage = null;
  }
}
