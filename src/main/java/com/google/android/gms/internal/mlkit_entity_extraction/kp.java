/*
 * dp subclass created only through j(), whose c passes null to dp's c whatever value it is given.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kp<V> extends dp<V> {
    private kp() {}

    public static <V> kp<V> j() {
        return new kp<>();
    }

    @Override
    public final boolean c(V value) {
        return super.c(null);
    }
}
