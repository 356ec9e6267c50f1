/*
 * Provider that, on each zzb call, gathers values from six other providers and passes them in
 * constructor order to the module's e method.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;
import android.net.Uri;

public final class ce0 implements cz {
  private final cz<Context> b;
  private final cz<Uri> c;
  private final cz<ni0> d;
  private final cz<df0> e;
  private final cz<cb0> f;
  private final cz<h3_2<String>> g;
  private final yd0 a;

  public ce0(yd0 module, cz<Context> contextProvider, cz<Uri> uriProvider, cz<ni0> ni0Provider, cz<df0> df0Provider, cz<cb0> cb0Provider, cz<h3_2<String>> optionalStringProvider) {
    this.a = module;
    this.b = contextProvider;
    this.c = uriProvider;
    this.d = ni0Provider;
    this.e = df0Provider;
    this.f = cb0Provider;
    this.g = optionalStringProvider;
  }

  @Override
  public final Object zzb() {
    // b and f are cast to tc0 and db0 only here, so a provider of another class fails with
    // ClassCastException on the first zzb call, not in the constructor.
    return this.a.e(((tc0) this.b).a(), this.c.zzb(), this.d.zzb(), this.e.zzb(), ((db0) this.f).zzb(), this.g.zzb());
  }
}
