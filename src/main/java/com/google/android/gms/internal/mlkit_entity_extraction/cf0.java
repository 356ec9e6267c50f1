/*
 * Holds a Context, a df0, an h3_2 of String and a y00, all final and set once in the constructor.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;

public final class cf0 {
  private final Context a;
  private final df0 d;
  private final h3_2<String> b;
  private final y00 c;

  public cf0(Context context, df0 df0Value, h3_2 optionalName, y00 y00Value, byte[] bytes) {
    this.a = context;
    this.d = df0Value;
    this.b = optionalName;
    this.c = y00Value;
  }
}
