/*
 * Supplies creation extras to ViewModelLazy: the initializer's result when an initializer exists
 * and returns non-null, otherwise the activity's default extras. ClaimListActivity passes a null
 * initializer, so there the defaults are always used.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClaimListActivity$i extends Lambda<CreationExtras> implements Function0<CreationExtras> {
   final Function0 initializer;
   final ComponentActivity activity;

  public ClaimListActivity$i(Function0 initializer, ComponentActivity activity) {
      super(0);
      this.initializer = initializer;
      this.activity = activity;
  }

  @Override
  public final CreationExtras invoke() {
      Function0 producer = this.initializer;
      CreationExtras extras;
      // A null producer and a null result both fall through to the default extras.
      if (producer != null) {
          extras = (CreationExtras) producer.invoke();
          if (extras != null) {
              return extras;
          }
      }

      extras = this.activity.getDefaultViewModelCreationExtras();
      return extras;
  }
}
