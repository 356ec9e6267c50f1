/*
 * Zero-argument callback that finishes HodApprovalDetailsActivity. It is passed to the titled
 * alert shown after a tour without an advance is approved.
 */
package com.aldavel.travels.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TourApprovedFinisher extends Lambda implements Function0 {
  final HodApprovalDetailsActivity activity;

  public final void finishActivity() {
    activity.finish();
  }

  @Override
  public Object invoke() {
    this.finishActivity();
    return Unit.INSTANCE;
  }

  TourApprovedFinisher(HodApprovalDetailsActivity activity) {
    // Arity 0 matches invoke, which takes no arguments and returns Unit.
    super(0);
    this.activity = activity;
  }
}
