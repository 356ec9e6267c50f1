/*
 * Final yr subclass with seven int fields. Its G dispatches numbered requests and returns a flag
 * byte, D's result over zzb with an array that carries zd_2.a and be_2.a, a new ce_2 or yd_2, zzb
 * itself, or one tr created on first use.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class ce_2 extends yr<ce_2, yd_2> implements lt {
  private int zzg;
  private int zzh;
  private int zzi;
  private int zzj;
  private int zzk;
  private int zzl;
  private int zzm;

  static final ce_2 zzb;
  private static volatile st<ce_2> zzf;

  private ce_2() {}

  @Override
  protected final Object G(int operation, Object input, Object extra) {
    switch (operation - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        return D(zzb, "", new Object[] {
            "",
            "",
            zd_2.a,
            "",
            be_2.a,
            "",
            "",
            "",
            ""
        });
      case 3:
        return new ce_2();
      case 4:
        return new yd_2(null);
      case 5:
        return zzb;
      case 6:
        // Reads the volatile zzf once without locking. Only when it is null does it lock the class
        // and check again before creating the tr.
        st<ce_2> parser = zzf;
        if (parser == null) {
          synchronized (ce_2.class) {
            parser = zzf;
            if (parser == null) {
              parser = new tr<>(zzb);
              zzf = parser;
            }
          }
        }
        return parser;
    }
    return null;
  }

  static {
    ce_2 instance = new ce_2();
    zzb = instance;
    yr.E(ce_2.class, instance);
  }
}
