/*
 * Holds flag a, initially false, and a z1_2 b, initially null; the constructor ignores its
 * argument.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class k2_2 {
  boolean a = false;
  z1_2 b = null;

  k2_2(boolean disableCache) {
  }
}
