package com.google.android.gms.internal.mlkit_entity_extraction;

/**
 * sr subclass paired with ek_2 and constructed from ek_2.zzb.
 */
public final class ck_2 extends sr<ek_2, ck_2> implements lt {
  ck_2(vb unused) {
    super(ek_2.zzb);
  }
}
