/*
 * Message type on the yr base with fields zzg, zzh, zzi and zzj and no getters. The static block
 * at the end builds and registers the default zzb. G answers the base class's numbered requests: a
 * marker byte, the schema from yr.D, a new instance, a new hc_2, the default, or a lazily built
 * shared parser.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kc_2 extends yr<kc_2, hc_2> implements lt {
    static final kc_2 zzb;
    private static volatile st<kc_2> zzf;
    private int zzg;
    private rf_2 zzj;
    private jc_2 zzh;
    private int zzi;

    private kc_2() {
    }

    @Override
    protected final Object G(int operation, Object arg0, Object arg1) {
        // Labels run from operation minus one, so operation 1 gives the byte 1, and operation 2 or
        // any unlisted value returns null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new kc_2();
            case 4:
                return new hc_2(null);
            case 5:
                return zzb;
            case 6:
                st<kc_2> parser = zzf;
                // The volatile zzf is read once without the lock and again inside it, so at most
                // one tr parser is ever stored.
                if (parser == null) {
                    synchronized (kc_2.class) {
                        parser = zzf;
                        if (parser == null) {
                            parser = new tr<>(zzb);
                            zzf = parser;
                        }
                    }
                }
                return parser;
            default:
                return null;
        }
    }

    static {
        // The static block runs at class initialisation, so zzb is set before any instance can
        // call G and return it.
        kc_2 defaultInstance = new kc_2();
        zzb = defaultInstance;
        yr.E(kc_2.class, defaultInstance);
    }
}
