/*
 * ContentObserver that forwards every change notification to its owner's e method and ignores the
 * selfChange flag.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.database.ContentObserver;
import android.os.Handler;

final class ch0 extends ContentObserver {
  final dh0 a;

  ch0(dh0 owner, Handler handler) {
    super(null);
    a = owner;
  }

  @Override
  public final void onChange(boolean selfChange) {
    a.e();
  }
}
