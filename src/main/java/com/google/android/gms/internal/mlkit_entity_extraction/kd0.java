/*
 * A cz provider whose zzb builds a new ab0 on each call from five injected providers: a context,
 * an eb0, a dd0, a yk0 of d30, and an Executor. Every call pulls fresh values from all five, so
 * nothing is cached here.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;

import java.util.concurrent.Executor;

public final class kd0 implements cz {
  private final cz<Executor> e;
  private final cz<yk0<d30>> d;
  private final cz<Context> a;
  private final cz<dd0> c;
  private final cz<eb0> b;

  @Override // com.google.android.gms.internal.mlkit_entity_extraction.cz
  public final Object zzb() {
    // The context provider must be a tc0, read through a() rather than zzb(); any other cz type
    // fails here with ClassCastException.
    Context context = ((tc0) this.a).a();
    eb0 settings = (eb0) this.b.zzb();
    dd0 store = (dd0) this.c.zzb();
    yk0<d30> pipeline = this.d.zzb();
    Executor executor = (Executor) this.e.zzb();
    // The trailing null is passed as ab0's last constructor argument; only the five pulled values
    // carry data.
    ab0 connector = new ab0(context, settings, store, pipeline, executor, null);
    return connector;
  }

  public kd0(cz<Context> contextProvider, cz<eb0> settingsProvider, cz<dd0> storeProvider, cz<yk0<d30>> pipelineProvider, cz<Executor> executorProvider) {
    this.a = contextProvider;
    this.b = settingsProvider;
    this.c = storeProvider;
    this.d = pipelineProvider;
    this.e = executorProvider;
  }
}
