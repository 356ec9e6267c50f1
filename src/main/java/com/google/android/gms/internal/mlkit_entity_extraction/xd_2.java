/*
 * Message type laid out like xc_2, with a long, an em and three int fields; G uses the same
 * shifted codes.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class xd_2 extends yr<xd_2, wd_2> implements lt {
    static final xd_2 zzb;
    private static volatile st<xd_2> zzf;
    private int zzg;
    private long zzh;
    private em zzi;
    private int zzj;
    private int zzk;

    static {
        xd_2 defaultInstance = new xd_2();
        zzb = defaultInstance;
        // The default instance is registered with yr.E in the static initializer, before any G
        // call can return it.
        yr.E(xd_2.class, defaultInstance);
    }

    private xd_2() {
    }

    @Override
    protected final Object G(int method, Object one, Object two) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", jk_2.a, "", sf_2.a};
                return yr.D(zzb, "", objects);
            case 3:
                return new xd_2();
            case 4:
                return new wd_2(null);
            case 5:
                return zzb;
            case 6:
                st parser = zzf;
                // Double-checked creation: the volatile zzf is read without a lock, then rechecked
                // under the class lock, so only one tr parser is ever stored.
                if (parser == null) {
                    synchronized (xd_2.class) {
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
