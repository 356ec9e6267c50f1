/*
 * Passes each input, cast to if0, to u80.x with the fixed value 1099; the constructor ignores
 * code.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class k80 implements q9_2 {
  public final u80 a;

    public k80(u80 service, int code) {
        this.a = service;
    }

    @Override
    public final eb_2 a(Object obj) {
        return this.a.x(1099, (if0) obj);
    }
}
