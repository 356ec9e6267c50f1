/*
 * Companion type for lg_2 that hands lg_2's static zzb instance to its superclass.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kg_2 extends sr<lg_2, kg_2> implements lt {
    kg_2(vb buildMarker) {
        super(lg_2.zzb);
    }
}
