/*
 * Base for lazily computed iterators: a subclass implements b to produce the next element and
 * calls c from inside b to mark the end. hasNext computes and caches one element; next hands it
 * out and clears the cache.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.NoSuchElementException;

public abstract class k4_2<T> extends k7_2<T> {
    // 1: value ready, 2: not yet computed, 3: end of data, 4: computing
    private int b = 2;
    private T a;

    protected k4_2() {
    }

    protected abstract T b();

    protected final T c() {
        this.b = 3;
        return null;
    }

    @Override
    public final boolean hasNext() {
        // State 4 means b is still running, so calling hasNext from inside b passes false to
        // l3_2.j.
        l3_2.j(this.b != 4);
        // Subtracting one maps state 1 to 0 (ready) and state 3 to 2 (ended); state 2 falls
        // through and computes.
        int i = this.b - 1;
        if (i == 0) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        this.b = 4;
        this.a = b();
        // If b ended by calling c, the state is now 3 and the null it returned is not treated as
        // an element.
        if (this.b == 3) {
            return false;
        }
        this.b = 1;
        return true;
    }

    @Override
    public final T next() {
        if (hasNext()) {
            this.b = 2;
            T result = this.a;
            // Dropping the reference lets the returned element be collected once the caller is
            // done with it.
            this.a = null;
            return result;
        }
        throw new NoSuchElementException();
    }
}
