/*
 * sr subclass whose instances are built on df_2's shared zzb instance.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class cf_2 extends sr<df_2, cf_2> implements lt {
  cf_2(vb unused) {
    super(df_2.zzb);
  }
}
