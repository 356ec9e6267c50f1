/*
 * Zero-argument callback that finishes HodApprovalDetailsActivity. It is passed to the titled
 * alert shown after an advance is approved, so that alert can close the screen.
 */
package com.aldavel.travels.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdvanceApprovedFinisher extends Lambda implements Function0 {
  final HodApprovalDetailsActivity activity;

  public final void finishActivity() {
    activity.finish();
  }

  @Override
  public Object invoke() {
    this.finishActivity();
    return Unit.INSTANCE;
  }

  AdvanceApprovedFinisher(HodApprovalDetailsActivity activity) {
    // Arity 0 matches invoke, which takes no arguments and returns Unit.
    super(0);
    this.activity = activity;
  }
}
