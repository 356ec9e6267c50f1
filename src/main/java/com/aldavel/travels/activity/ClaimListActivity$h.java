/*
 * Supplies the activity's ViewModelStore to ViewModelLazy, so the claim-list view model is kept
 * in, and reused from, that activity's store.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClaimListActivity$h extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   final ComponentActivity activity;

  public ClaimListActivity$h(ComponentActivity activity) {
      super(0);
      this.activity = activity;
  }

  @Override
  public final ViewModelStore invoke() {
      ViewModelStore store = this.activity.getViewModelStore();
      return store;
  }
}
