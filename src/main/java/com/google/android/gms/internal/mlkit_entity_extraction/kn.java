/*
 * Chaining setter helper for eo with four setters that take two strings, an hl and an et. Each one
 * calls u() and clears flag c when c is set, then hands its argument to the held message b; y
 * passes source.x() cast to fw rather than the et itself.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kn extends sr<eo, kn> implements lt {
    private kn() {
        super(eo.zzb);
    }

    public final kn A(String label) {
        if (c) {
            u();
            c = false;
        }
        eo.access$4000((eo) b, label);
        return this;
    }

    public final kn w(hl spanInfo) {
        if (c) {
            u();
            c = false;
        }
        eo.access$3700((eo) b, spanInfo);
        return this;
    }

    public final kn y(et source) {
        if (c) {
            u();
            c = false;
        }
        eo.access$4100((eo) b, (fw) source.x());
        return this;
    }

    public final kn z(String text) {
        if (c) {
            u();
            c = false;
        }
        eo.access$3900((eo) b, text);
        return this;
    }

    kn(ae_2 buildMarker) {
        super(eo.zzb);
    }
}
