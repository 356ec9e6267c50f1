/*
 * Base for read-only iterators: remove is final and always throws UnsupportedOperationException.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.Iterator;

public abstract class k7_2<E> implements Iterator<E> {
    protected k7_2() {
    }

    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
