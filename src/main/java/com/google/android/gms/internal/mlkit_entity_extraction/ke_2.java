/*
 * Message type on the yr base holding ng_2, ie_2 and jg_2 fields plus presence bits in zzg, with
 * no getters. The static block at the end makes and registers the shared default zzb. G maps the
 * base class's numbered requests to a marker byte, schema, new instance, je_2 builder, default or
 * parser.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class ke_2 extends yr<ke_2, je_2> implements lt {
    static final ke_2 zzb;
    private static volatile st<ke_2> zzf;
    private int zzg;
    private ng_2 zzh;
    private ie_2 zzi;
    private jg_2 zzj;

    private ke_2() {
    }

    @Override
    protected final Object G(int operation, Object arg0, Object arg1) {
        // Requests are numbered from one, so operation 1 hits case 0, and operation 2, which has
        // no case, returns null like any value beyond 7.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new ke_2();
            case 4:
                return new je_2(null);
            case 5:
                return zzb;
            case 6:
                st<ke_2> parser = zzf;
                // The lock is taken only while zzf is still null, and the inner re-check keeps a
                // second thread from replacing a parser already stored.
                if (parser == null) {
                    synchronized (ke_2.class) {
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
        // Registration in the static block ties ke_2.class to this default before any caller can
        // obtain one.
        ke_2 defaultInstance = new ke_2();
        zzb = defaultInstance;
        yr.E(ke_2.class, defaultInstance);
    }
}
