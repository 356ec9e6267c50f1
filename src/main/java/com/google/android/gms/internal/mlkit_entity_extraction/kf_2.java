/*
 * Message type holding two nested object fields, an int, a long and two lists of jf_2, with one
 * default instance built and registered when the class loads. G maps an operation code to a
 * constant flag, a field table, a fresh instance or builder, the default instance, or a parser
 * created on first request.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kf_2 extends yr<kf_2, gf_2> implements lt {
    static final kf_2 zzb;
    private static volatile st<kf_2> zzf;
    private int zzg;
    private ng_2 zzh;
    private nh_2 zzi;
    private long zzl;
    private is<jf_2> zzj = yr.A();
    private is<jf_2> zzk = yr.A();

    private kf_2() {}

    @Override
    protected final Object G(int methodId, Object first, Object second) {
        // Codes are shifted down by one, so code 1 returns the byte 1, while code 2 and any code
        // above 7 fall through to null.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", jf_2.class, "", jf_2.class, ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new kf_2();
            case 4:
                return new gf_2(null);
            case 5:
                return zzb;
            case 6:
                st parser = zzf;
                if (parser == null) {
                    synchronized (kf_2.class) {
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
        kf_2 defaultInstance = new kf_2();
        zzb = defaultInstance;
        yr.E(kf_2.class, defaultInstance);
    }
}
