/*
 * Chaining setter helper for nh_2. Each setter calls u() and clears flag c when c is set, then
 * passes its argument's x() result, cast to mh_2 or jh_2, into the held message b.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kh_2 extends sr<nh_2, kh_2> implements lt {
    private kh_2() {
        super(nh_2.zzb);
    }

    public final kh_2 w(lh_2 header) {
        if (c) {
            u();
            c = false;
        }
        nh_2.access$3900((nh_2) b, (mh_2) header.x());
        return this;
    }

    public final kh_2 y(gh_2 entityInfo) {
        if (c) {
            u();
            c = false;
        }
        nh_2.access$3800((nh_2) b, (jh_2) entityInfo.x());
        return this;
    }

    kh_2(vb buildMarker) {
        super(nh_2.zzb);
    }
}
