/*
 * gt implementation in which each of the three methods throws a NullPointerException through throw
 * null.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class ku implements gt {
    @Override
    public final int a() {
        throw null;
    }

    @Override
    public final kt zza() {
        throw null;
    }

    @Override
    public final boolean zzb() {
        throw null;
    }
}
