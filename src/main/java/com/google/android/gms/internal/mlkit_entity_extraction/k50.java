/*
 * A cs check that accepts exactly the ints 0 through 4 and rejects every other value, negatives
 * included.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class k50 implements cs {
  static final cs a = new k50();

  private k50() {
  }

  @Override // com.google.android.gms.internal.mlkit_entity_extraction.cs
  public final boolean j(int number) {
    return number == 0 || number == 1 || number == 2 || number == 3 || number == 4;
  }
}
