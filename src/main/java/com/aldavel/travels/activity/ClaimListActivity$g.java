/*
 * Supplies the activity's default ViewModelProvider factory to the ViewModelLazy in
 * ClaimListActivity; it runs only when the view model is first accessed.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClaimListActivity$g extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
   final ComponentActivity activity;

  public ClaimListActivity$g(ComponentActivity activity) {
      super(0);
      this.activity = activity;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
      return factory;
  }
}
