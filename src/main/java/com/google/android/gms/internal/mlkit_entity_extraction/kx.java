/*
 * Singleton cs check that accepts only the values 0, 1 and 2.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class kx implements cs {
    static final cs a = new kx();

    @Override
    public final boolean j(int i) {
        return (i == 0 || i == 1) ? true : i == 2;
    }

    private kx() {}
}
