/*
 * Companion type for m10 that hands m10's static zzb instance to its superclass.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class l10 extends sr<m10, l10> implements lt {
    l10(k10 buildMarker) {
        super(m10.zzb);
    }
}
