package com.google.android.gms.internal.mlkit_entity_extraction;

/**
 * sr subclass tied to ej_2; every instance starts from ej_2.zzb.
 */
public final class cj_2 extends sr<ej_2, cj_2> implements lt {
  cj_2(vb unused) {
    super(ej_2.zzb);
  }
}
