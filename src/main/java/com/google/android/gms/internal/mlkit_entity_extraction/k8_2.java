package com.google.android.gms.internal.mlkit_entity_extraction;

public final class k8_2 extends l8_2 {

  // The upper bound is fixed at 2^30 - 1; the last argument is not used.
  public static int a(int value, int min, int ignored) {
    return Math.min(Math.max(value, min), 1073741823);
  }
}
