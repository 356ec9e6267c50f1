/*
 * Singleton cs whose j accepts a value exactly when eh_2.d maps it to non-null.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class ch_2 implements cs {
  static final cs a = new ch_2();

  private ch_2() {}

  @Override
  public final boolean j(int value) {
    return eh_2.d(value) != null;
  }
}
