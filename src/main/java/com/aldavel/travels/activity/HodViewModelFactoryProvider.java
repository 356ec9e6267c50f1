/*
 * Gives the lazy HodApprovalViewModel lookup the activity's default ViewModel factory. The factory
 * is read when invoke runs, which is when ViewModelLazy first resolves the model, not when this
 * object is built.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HodViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {
   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
      return factory;
   }

   public HodViewModelFactoryProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   final ComponentActivity activity;
}
