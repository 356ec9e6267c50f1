/*
 * A one-element iterator: hasNext is true until next returns b once, then next throws
 * NoSuchElementException; remove is unsupported through k7_2.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.NoSuchElementException;

final class k6_2 extends k7_2 {
    boolean a;
    final Object b;

    k6_2(Object value) {
        this.b = value;
    }

    @Override
    public final boolean hasNext() {
        return !a;
    }

    @Override
    public final Object next() {
        if (!a) {
            a = true;
            return this.b;
        }
        throw new NoSuchElementException();
    }
}
