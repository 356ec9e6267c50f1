/*
 * Supplies the creation extras for the lazy ApplyTourViewModel lookup in
 * HodApprovalDetailsActivity. It asks an optional upstream provider first and falls back to the
 * activity's default extras.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApplyTourCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
   @Override
   public final CreationExtras invoke() {
      Function0 provider = this.extrasProvider;
      CreationExtras extras;
      // The activity passes null as the upstream provider, so the defaults below are returned. A
      // provider that returns null also falls through to them.
      if (provider != null) {
         extras = (CreationExtras) provider.invoke();
         if (extras != null) {
            return extras;
         }
      }

      extras = this.activity.getDefaultViewModelCreationExtras();
      return extras;
   }

   public ApplyTourCreationExtrasProvider(Function0 extrasProvider, ComponentActivity activity) {
      super(0);
      this.extrasProvider = extrasProvider;
      this.activity = activity;
   }

   final Function0 extrasProvider;

   final ComponentActivity activity;
}
