/*
 * Companion type for lj_2 that hands lj_2's static zzb instance to its superclass.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kj_2 extends sr<lj_2, kj_2> implements lt {
    kj_2(vb buildMarker) {
        super(lj_2.zzb);
    }
}
