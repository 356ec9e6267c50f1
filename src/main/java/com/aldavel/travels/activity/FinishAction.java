/*
 * Wraps an activity in a no-argument Kotlin function that finishes it when invoked and returns
 * Unit, serving as the success dialog's callback.
 */
package com.aldavel.travels.activity;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FinishAction extends Lambda implements Function0 {
   final Activity activity;

   FinishAction(Activity activity) {
      super(0);
      this.activity = activity;
   }

   public final void finishActivity() {
      this.activity.finish();
   }

   @Override
   public Object invoke() {
      finishActivity();
      return Unit.INSTANCE;
   }
}
