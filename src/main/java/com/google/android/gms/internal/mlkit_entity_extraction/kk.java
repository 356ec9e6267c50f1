/*
 * Companion type for mk that hands mk's static zzb instance to its superclass.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kk extends sr<mk, kk> implements lt {
    kk(vb buildMarker) {
        super(mk.zzb);
    }
}
