/*
 * A y2_2 that takes a d30, calls l() on the a30 from its n(), and returns the d30 built by x().
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class ka0 implements y2_2 {
  public static final ka0 a = new ka0();

  private ka0() {
  }

  @Override // com.google.android.gms.internal.mlkit_entity_extraction.y2_2
  public final Object a(Object input) {
    a30 builder = (a30) ((d30) input).n();
    builder.l();
    d30 result = (d30) builder.x();
    return result;
  }
}
