/*
 * Binds the account-setup screen: two TextInputLayouts for email and password, an import-settings
 * button, a next button, and a progress panel with its message text. Both buttons route their
 * clicks through debouncing listeners to the one method target.onViewClicked. The binding keeps
 * private references to those two buttons so that unbind can detach their listeners after it has
 * nulled the activity's fields. Every lookup fails if its id is missing from the layout or the
 * widget type does not match.
 */
package com.melletix.k9.activity.setup;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

public class AccountSetupBasics_ViewBinding implements Unbinder {
  private AccountSetupBasics target;

  /**
   * Copies of the two clickable views, kept for listener removal in unbind.
   */
  private View viewImportSettings;

  private View viewNext;

  public AccountSetupBasics_ViewBinding(final AccountSetupBasics target, View source) {
    this.target = target;

    View view;
    target.accountEmail = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'accountEmail'", TextInputLayout.class);
    target.accountPassword = Utils.findRequiredViewAsType(source, R.id.account_password, "field 'accountPassword'", TextInputLayout.class);
    // The view is fetched untyped first because it is both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.import_settings, "field 'importSettings' and method 'onViewClicked'");
    target.importSettings = Utils.castView(view, R.id.import_settings, "field 'importSettings'", Button.class);
    viewImportSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    viewNext = view;
    // The next button shares onViewClicked with import settings, so the handler must branch on
    // which view was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout id tv_msg is bound to the field tvProcessMsg; the two names differ on purpose in
    // the binding.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.tvProcessMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvProcessMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountSetupBasics target = this.target;
    // A repeat call throws here, before it could dereference the already-nulled view copies below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountEmail = null;
    target.accountPassword = null;
    target.importSettings = null;
    target.next = null;
    target.progress = null;
    target.tvProcessMsg = null;

    // Detaching the listeners stops the buttons from holding the activity through the captured
    // target.
    viewImportSettings.setOnClickListener(null);
    viewImportSettings = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
