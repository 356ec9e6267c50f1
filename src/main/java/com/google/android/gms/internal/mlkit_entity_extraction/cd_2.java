/*
 * Final yr subclass with two ints and bd_2 and rf_2 fields. G answers requests 1 to 7 with a flag
 * byte, D's description of zzb, a new cd_2 or zc_2, zzb itself, or one shared tr.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class cd_2 extends yr<cd_2, zc_2> implements lt {
  private int zzg;
  private int zzi;
  private bd_2 zzh;
  private rf_2 zzj;

  static final cd_2 zzb;
  private static volatile st<cd_2> zzf;

  private cd_2() {}

  @Override
  protected final Object G(int operation, Object input, Object extra) {
    // Subtracting 1 maps request numbers 1 to 7 onto cases 0 to 6; every other number returns
    // null.
    switch (operation - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        return D(zzb, "", new Object[] {
            "",
            "",
            "",
            ""
        });
      case 3:
        return new cd_2();
      case 4:
        return new zc_2(null);
      case 5:
        return zzb;
      case 6:
        st<cd_2> parser = zzf;
        if (parser == null) {
          synchronized (cd_2.class) {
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
    cd_2 instance = new cd_2();
    zzb = instance;
    yr.E(cd_2.class, instance);
  }
}
