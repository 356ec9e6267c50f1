/*
 * Callback run when the claim-submitted alert is acknowledged: it hands RESULT_OK back to the
 * caller and closes the claim list screen.
 */
package com.aldavel.travels.activity;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClaimListActivity$a$a extends Lambda implements
       Function0{
   final ClaimListActivity activity;

  public final void finishWithResult() {
      Intent intent1 = new Intent();
      // The extra holds the string "true", not a boolean, so the caller must read it with
      // getStringExtra.
      intent1.putExtra("status", "true");
      activity.setResult(Activity.RESULT_OK, intent1);
      activity.finish();
  }

   ClaimListActivity$a$a(ClaimListActivity activity) {
      super(0);
      this.activity = activity;
  }

  @Override
  public Object invoke() {
      finishWithResult();
      return Unit.INSTANCE;
  }
}
