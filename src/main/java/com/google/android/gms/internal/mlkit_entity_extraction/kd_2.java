/*
 * Message type on the yr base, shaped like kc_2 but with a jd_2 field and an hd builder. It
 * declares no getters. The static block at the end creates and registers the shared default zzb,
 * and G serves the base class's requests by number.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kd_2 extends yr<kd_2, hd> implements lt {
    static final kd_2 zzb;
    private static volatile st<kd_2> zzf;
    private int zzg;
    private rf_2 zzj;
    private jd_2 zzh;
    private int zzi;

    private kd_2() {
    }

    @Override
    protected final Object G(int operation, Object arg0, Object arg1) {
        // operation minus one selects the case; operation 1 yields the byte 1, while operation 2
        // and anything past 7 yield null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new kd_2();
            case 4:
                return new hd(null);
            case 5:
                return zzb;
            case 6:
                st<kd_2> parser = zzf;
                // First check without the lock, second inside it; together they create one shared
                // tr parser even under concurrent first calls.
                if (parser == null) {
                    synchronized (kd_2.class) {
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
        // Built once at class initialisation and registered with yr.E; case 5 of G returns this
        // same instance.
        kd_2 defaultInstance = new kd_2();
        zzb = defaultInstance;
        yr.E(kd_2.class, defaultInstance);
    }
}
