/*
 * Provider that always returns the static dd0.a, ignoring the stored ed0.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class xd0 implements cz {
    private final ed0 a;

    public xd0(ed0 dependency) {
        this.a = dependency;
    }

    @Override
    public final Object zzb() {
        return dd0.a;
    }
}
