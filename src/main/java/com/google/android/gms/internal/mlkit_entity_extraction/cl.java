package com.google.android.gms.internal.mlkit_entity_extraction;

/**
 * sr subclass for dl whose constructor passes dl.zzb to sr.
 */
public final class cl extends sr<dl, cl> implements lt {
  cl(vb unused) {
    super(dl.zzb);
  }
}
