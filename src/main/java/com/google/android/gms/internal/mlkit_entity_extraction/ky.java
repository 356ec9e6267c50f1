/*
 * Chaining setter helper for ly with setters for a zx, a gy and a jy. Each setter calls u() and
 * clears flag c when c is set, then passes its argument to the held message b and returns itself.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class ky extends sr<ly, ky> implements lt {
    private ky() {
        super(ly.zzb);
    }

    public final ky w(zx address) {
        if (c) {
            u();
            c = false;
        }
        ly.access$3800((ly) b, address);
        return this;
    }

    public final ky y(gy location) {
        if (c) {
            u();
            c = false;
        }
        ly.access$3900((ly) b, location);
        return this;
    }

    public final ky z(jy phone) {
        if (c) {
            u();
            c = false;
        }
        ly.access$4000((ly) b, phone);
        return this;
    }

    ky(xx constructorMarker) {
        super(ly.zzb);
    }
}
