/*
 * Message type with one default instance registered in its static block. Its G dispatcher returns,
 * by code, an initialization flag, the message layout, a new instance, a builder, the default
 * instance or a parser.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class xc_2 extends yr<xc_2, wc_2> implements lt {
    static final xc_2 zzb;
    private static volatile st<xc_2> zzf;
    private int zzg;
    private int zzh;
    private boolean zzi;
    private jg_2 zzj;
    private ri_2 zzk;

    static {
        xc_2 defaultInstance = new xc_2();
        zzb = defaultInstance;
        yr.E(xc_2.class, defaultInstance);
    }

    private xc_2() {
    }

    @Override
    protected final Object G(int method, Object one, Object two) {
        // Codes are shifted by one: 1 returns the byte 1, 3 the layout from yr.D, 4 and 5 new
        // objects, 6 the default and 7 the parser. Code 2 and unknown codes return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", sf_2.a, "", "", ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new xc_2();
            case 4:
                return new wc_2(null);
            case 5:
                return zzb;
            case 6:
                st parser = zzf;
                if (parser == null) {
                    synchronized (xc_2.class) {
                        parser = zzf;
                        if (parser == null) {
                            parser = new tr(zzb);
                            zzf = parser;
                        }
                    }
                }
                return parser;
            default:
                return null;
        }
    }
}
