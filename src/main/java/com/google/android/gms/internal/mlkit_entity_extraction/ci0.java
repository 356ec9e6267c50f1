/*
 * a() returns the fixed tag stored by the constructor, whatever string the subclass passes in.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public class ci0 {
  private final String a;

  protected ci0(String str) {
    this.a = "tiktok_systrace";
  }

  protected final String a() {
    return this.a;
  }
}
