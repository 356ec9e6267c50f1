/*
 * Asynchronous interface: four methods, each returning an eb_2 future of Boolean, r30 or Void.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public interface kc0 {
  eb_2<Boolean> a();
  eb_2<Boolean> b(p30 modelInfo, r30 result);
  eb_2<r30> c(p30 groupInfo);
  eb_2<Void> zza();
}
