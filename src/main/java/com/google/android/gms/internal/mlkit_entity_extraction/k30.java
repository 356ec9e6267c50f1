/*
 * An sr subclass tied to l30, built from l30.zzb; the k10 argument is unused.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class k30 extends sr<l30, k30> implements lt {
    k30(k10 marker) {
        super(l30.zzb);
    }
}
