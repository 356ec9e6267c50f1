/*
 * Message type on the yr base with one shared default instance zzb, built and registered in the
 * static block. G answers the base class's numbered requests. The getters read fields with
 * fallbacks for unset values: presence bits in zzg, a default m10, and a fixed substitute for kind
 * 0.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class k20 extends yr<k20, g20> implements lt {
    static final k20 zzb;
    private static volatile st<k20> zzf;
    private int zzg;
    private m10 zzl;
    private int zzk;
    private String zzj = "";
    private String zzh = "";
    private int zzi;

    static {
        k20 defaultInstance = new k20();
        zzb = defaultInstance;
        yr.E(k20.class, defaultInstance);
    }

    private k20() {
    }

    @Override // com.google.android.gms.internal.mlkit_entity_extraction.yr
    protected final Object G(int operation, Object arg0, Object arg1) {
        // Case labels are operation minus one, so operation 1 returns the byte 1, and operation 2
        // or any value past 7 falls to null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return yr.D(zzb, "", new Object[]{"", "", "", "", "", i20.a, ""});
            case 3:
                return new k20();
            case 4:
                return new g20(null);
            case 5:
                return zzb;
            case 6:
                st<k20> parser = zzf;
                // Double-checked locking: the volatile read skips the lock once a parser exists,
                // and the re-read inside the lock stops two threads from each creating one.
                if (parser == null) {
                    synchronized (k20.class) {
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

    public final int H() {
        return this.zzi;
    }

    public final m10 I() {
        m10 details = this.zzl;
        // A null zzl reads as m10.I() rather than null, so callers never see null here.
        return details == null ? m10.I() : details;
    }

    public final String K() {
        return this.zzj;
    }

    public final String L() {
        return this.zzh;
    }

    /**
     * Each presence check tests one bit of zzg: 16 here, 2 in N and 8 in O.
     */
    public final boolean M() {
        return (this.zzg & 16) != 0;
    }

    public final boolean N() {
        return (this.zzg & 2) != 0;
    }

    public final boolean O() {
        return (this.zzg & 8) != 0;
    }

    public final int P() {
        int kind = j20.a(this.zzk);
        // Whenever j20.a returns 0 for zzk, 1 is returned instead; every other result passes
        // through unchanged.
        return kind == 0 ? 1 : kind;
    }
}
