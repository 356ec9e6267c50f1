/*
 * Iterates an o5_2 by index. b holds the next index, starting at map.g() and advanced with map.h;
 * a negative b ends the walk. a records map.e at creation, so a change to e not matched here makes
 * the next call throw. c is the last returned index, or -1.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class k5_2<T> implements Iterator<T> {
    final o5_2 d;
    int a;
    int b;
    int c;

    abstract T b(int index);

    k5_2(o5_2 map, g5_2 marker) {
        this.d = map;
        a = map.e;
        b = map.g();
        c = -1;
    }

    private void c() {
        if (d.e != a) {
            throw new ConcurrentModificationException();
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return b >= 0;
    }

    @Override // java.util.Iterator
    public final T next() {
        c();
        if (hasNext()) {
            this.c = this.b;
            T value = b(b);
            b = d.h(this.b);
            return value;
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        c();
        l3_2.k(c >= 0, "no calls to next() since the last call to remove()");
        // keep the expected modification count in step with the removal below
        a += 32;
        d.remove(o5_2.access$4100(d, c));
        // b drops by one after the removal, so the following next() reads one index lower than it
        // otherwise would.
        b--;
        // Resetting c to -1 makes a second remove() without an intervening next() fail the check
        // above.
        c = -1;
    }
}
