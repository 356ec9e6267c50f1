/*
 * An m1_2 whose span method always starts a j2_2 span with the given name and a fixed 1, ignoring
 * interval.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class k1_2 extends m1_2 {
    k1_2() {
        super(null);
    }

    @Override
    public final void a() {
        bi0 trace = j2_2.a;
    }

    @Override
    public final q1_2 b(String name, int interval) {
        return j2_2.i(name, 1);
    }
}
