/*
 * Applied to an hj0 file group, it returns an la.j_2 holding the group only when the group's L()
 * state has ordinal 1. A null group or any other state is logged and yields an la.j_2 holding
 * null.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public final class co implements la.i_2 {
  public final jo a;
  public final ne.c_2 b;
  public final y3_2 c;

  public co(jo manager, ne.c_2 model, y3_2 stopwatch) {
    this.a = manager;
    this.b = model;
    this.c = stopwatch;
  }

  @Override
  public final la.j_2 a(Object obj) {
    hj0 fileGroup = (hj0) obj;
    Log.i("MddModelManager", "getDownloadedFilesForModel(): started");
    Log.i("MddModelManager", "getDownloadedFilesForModel(): acquired result.");
    if (fileGroup != null) {
      h3_2.h(fileGroup.L());
    }
    // c.a runs with milliseconds for null and non-null groups alike, before the state is checked.
    this.c.a(TimeUnit.MILLISECONDS);
    if (fileGroup == null) {
      Log.e("MddModelManager", "getDownloadedFilesForModel(): Resulting file group empty.");
    } else {
      gi0 state = gi0.UNSPECIFIED;
      // The cases depend on the declaration positions of the enum's constants, so reordering those
      // constants changes which state passes.
      switch (fileGroup.L().ordinal()) {
        case 1:
          return la.m_2.f(fileGroup);
        case 0:
        case 2:
        case 3:
          int stateValue = fileGroup.L().zza();
          Log.e("MddModelManager", new StringBuilder(89)
              .append("getDownloadedFilesForModel(): Resulting file not correctly downloaded. State: ")
              .append(stateValue)
              .toString());
          break;
        default:
          return la.m_2.f(null);
      }
    }

    return la.m_2.f(null);
  }
}
