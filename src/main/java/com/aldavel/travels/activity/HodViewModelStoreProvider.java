/*
 * Gives the lazy HodApprovalViewModel lookup this activity's ViewModelStore, so the model is
 * created once in that store and reused from it afterwards.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HodViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   @Override
   public final ViewModelStore invoke() {
      ViewModelStore store = this.activity.getViewModelStore();
      return store;
   }

   public HodViewModelStoreProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   final ComponentActivity activity;
}
