/*
 * Shared no-op callback, used as the cancel action of the delete confirmation; a single instance
 * serves every call.
 */
package com.aldavel.travels.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClaimListActivity$e extends Lambda implements Function0 {
 public static final ClaimListActivity$e INSTANCE = new ClaimListActivity$e();

 ClaimListActivity$e() {
     super(0);
 }

 public final void doNothing() {
 }

 @Override
 public Object invoke() {
     doNothing();
     return Unit.INSTANCE;
 }
}
