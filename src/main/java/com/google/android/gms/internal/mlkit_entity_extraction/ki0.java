/*
 * Mutable holder for an ni0, an hk0, two lists and two Uris, filled by chaining setters that
 * return the same instance and read back through static accessors. Fields start null because the
 * constructor stores nothing. Method letters do not match field letters: d and a use field f,
 * while f and b use field e.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.net.Uri;

import java.util.List;

final class ki0 {
    private ni0 a;
    private hk0 b;
    private List<lk0> c;
    private List<kk0> d;
    private Uri e;
    private Uri f;

    ki0(ji0 builder) {}

    static Uri a(ki0 builder) {
        return builder.f;
    }

    static Uri b(ki0 builder) {
        return builder.e;
    }

    static ni0 i(ki0 builder) {
        return builder.a;
    }

    static hk0 j(ki0 builder) {
        return builder.b;
    }

    static List k(ki0 builder) {
        return builder.d;
    }

    static List l(ki0 builder) {
        return builder.c;
    }

    final ki0 c(hk0 value) {
        this.b = value;
        return this;
    }

    final ki0 d(Uri uri) {
        this.f = uri;
        return this;
    }

    final ki0 e(List<kk0> list) {
        this.d = list;
        return this;
    }

    final ki0 f(Uri uri) {
        this.e = uri;
        return this;
    }

    final ki0 g(ni0 value) {
        this.a = value;
        return this;
    }

    final ki0 h(List<lk0> list) {
        this.c = list;
        return this;
    }
}
