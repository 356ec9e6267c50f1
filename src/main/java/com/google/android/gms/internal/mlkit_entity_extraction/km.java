/*
 * Message type with four ints, two booleans and a float, kept behind one default instance
 * registered when the class loads. In G, code 3 builds the field table from the default instance
 * and an object array that includes jm.a, hm.a and gm.a, and code 7 returns a parser created once
 * under a class lock and cached in the volatile zzf.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class km extends yr<km, fm> implements lt {
    static final km zzb;
    private static volatile st<km> zzf;
    private int zzg;
    private int zzh;
    private int zzi;
    private int zzj;
    private boolean zzk;
    private boolean zzl;
    private float zzm;

    private km() {}

    @Override
    protected final Object G(int methodId, Object first, Object second) {
        // Code 2 has no case and returns null, as does any code above 7.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", jm.a, "", hm.a, "", gm.a, "", "", ""};
                return yr.D(zzb, "", objects);
            case 3:
                return new km();
            case 4:
                return new fm(null);
            case 5:
                return zzb;
            case 6:
                st parser = zzf;
                if (parser == null) {
                    synchronized (km.class) {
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
        km defaultInstance = new km();
        zzb = defaultInstance;
        yr.E(km.class, defaultInstance);
    }
}
