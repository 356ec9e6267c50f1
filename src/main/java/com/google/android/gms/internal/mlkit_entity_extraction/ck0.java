/*
 * Reads an li0 as an InputStream. b() creates the reader, an optional call to c() turns on
 * buffering, and a() opens the stream.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class ck0 implements mi0<InputStream> {
  private boolean a = false;

  private ck0() {
  }

  public static ck0 b() {
    return new ck0();
  }

  public final ck0 c() {
    this.a = true;
    return this;
  }

  @Override
  public final InputStream a(li0 context) {
    InputStream stream = context.d().e(context.a());
    if (this.a) {
      stream = new BufferedInputStream(stream);
    }
    // The opened stream, buffered or not, goes through context.f, and the first element of the
    // result is returned.
    return (InputStream) context.f(stream).get(0);
  }
}
