/*
 * Final yr subclass holding three ints, a long, a string and three ds lists. Its G method answers
 * numbered requests with a flag byte, D's result over the shared instance zzh, a fresh cc_2 or
 * zb_2, zzh itself, or a tr around zzh that is built on first use.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class cc_2 extends yr<cc_2, zb_2> implements lt {
  private int zzj;
  private long zzk;
  private int zzp;
  private String zzo = "";
  private int zzq;
  private ds zzl = yr.y();
  private ds zzm = yr.y();
  private ds zzn = yr.y();

  private static final es<Integer, Object> zzb = new wb_2();
  private static final es<Integer, Object> zzf = new xb_2();
  private static final es<Integer, Object> zzg = new yb_2();
  static final cc_2 zzh;
  private static volatile st<cc_2> zzi;

  private cc_2() {}
  
  @Override
  protected final Object G(int operation, Object input, Object extra) {
    // Requests are numbered from 1, so request 1 lands in case 0; any number outside 1 to 7 falls
    // through to null.
    switch (operation - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        return D(zzh, "", new Object[] {
            "",
            "",
            "",
            bc_2.a,
            "",
            bc_2.a,
            "",
            bc_2.a,
            "",
            "",
            ac_2.a,
            ""
        });
      case 3:
        return new cc_2();
      case 4:
        return new zb_2(null);
      case 5:
        return zzh;
      case 6:
        // zzi is volatile and is read again under the class lock, so only one tr is ever created
        // and published.
        st<cc_2> parser = zzi;
        if (parser == null) {
          synchronized (cc_2.class) {
            parser = zzi;
            if (parser == null) {
              parser = new tr<>(zzh);
              zzi = parser;
            }
          }
        }
        return parser;
    }
    return null;
  }

  static {
    // The single instance is stored in zzh before yr.E receives it.
    cc_2 instance = new cc_2();
    zzh = instance;
    yr.E(cc_2.class, instance);
  }
}
