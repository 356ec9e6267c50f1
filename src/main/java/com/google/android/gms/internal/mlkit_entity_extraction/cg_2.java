/*
 * Final yr subclass with an int and a string that is empty by default. Its G answers requests 1 to
 * 7, and request 7 returns one tr per class, created on first use.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class cg_2 extends yr<cg_2, bf_2> implements lt {
  private int zzg;
  private String zzh = "";

  static final cg_2 zzb;
  private static volatile st<cg_2> zzf;

  private cg_2() {}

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
            ""
        });
      case 3:
        return new cg_2();
      case 4:
        return new bf_2(null);
      case 5:
        return zzb;
      case 6:
        // The lock is taken only while zzf is still null, so later calls return the cached tr
        // without synchronizing.
        st<cg_2> parser = zzf;
        if (parser == null) {
          synchronized (cg_2.class) {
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
    cg_2 instance = new cg_2();
    zzb = instance;
    yr.E(cg_2.class, instance);
  }
}
