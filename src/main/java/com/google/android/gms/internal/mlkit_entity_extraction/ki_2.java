/*
 * Message type with an ri_2 reference and two ints, sharing one default instance registered at
 * class load. G switches on a code one below methodId and returns a flag, a field table built with
 * sf_2.a, a new instance or builder, the default instance, or a lazily created parser.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class ki_2 extends yr<ki_2, ji_2> implements lt {
    static final ki_2 zzb;
    private static volatile st<ki_2> zzf;
    private int zzg;
    private ri_2 zzh;
    private int zzi;

    private ki_2() {}

    @Override
    protected final Object G(int methodId, Object first, Object second) {
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", sf_2.a};
                return yr.D(zzb, "", objects);
            case 3:
                return new ki_2();
            case 4:
                return new ji_2(null);
            case 5:
                return zzb;
            case 6:
                // The volatile read skips the lock once zzf is set, and the second read inside the
                // lock stops two threads from each creating and publishing a parser.
                st parser = zzf;
                if (parser == null) {
                    synchronized (ki_2.class) {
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
        ki_2 defaultInstance = new ki_2();
        zzb = defaultInstance;
        yr.E(ki_2.class, defaultInstance);
    }
}
