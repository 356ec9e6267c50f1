/*
 * Reads fields through fl's buffer: e gives the string at slot 6 and d the int at slot 4,
 * returning null or 0 when a() reports offset 0.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kz extends fl {
    public final String e() {
        int __offset = a(6);
        if (__offset != 0) {
            return b(__offset + this.a);
        }
        return null;
    }

    public final int d() {
        int __offset = a(4);
        if (__offset != 0) {
            return this.b.getInt(__offset + this.a);
        }
        return 0;
    }
}
