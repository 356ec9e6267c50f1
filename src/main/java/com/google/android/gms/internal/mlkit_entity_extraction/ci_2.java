package com.google.android.gms.internal.mlkit_entity_extraction;

/**
 * sr subclass for di_2, seeded in its constructor with di_2.zzb.
 */
public final class ci_2 extends sr<di_2, ci_2> implements lt {
  ci_2(vb unused) {
    super(di_2.zzb);
  }
}
