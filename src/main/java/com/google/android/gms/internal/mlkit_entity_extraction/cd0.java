/*
 * Provider whose zzb calls a.a() on every request and keeps no result.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class cd0 implements cz {
  private final bd0 a;

  public cd0(bd0 source) {
    this.a = source;
  }

  @Override
  public final Object zzb() {
    return this.a.a();
  }
}
