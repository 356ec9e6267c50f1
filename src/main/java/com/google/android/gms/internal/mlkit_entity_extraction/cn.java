/*
 * Builds and sends log events for one named module. Each event gets the app package name, the
 * value oe.c_2 derives from the context, the system locale list, the event name, a version and the
 * data source's h value, and then bn delivers it. The version comes from the pending an lookup
 * when that has a value, and otherwise directly from a9.g_2. d also throttles sends to one per
 * event type every 30 seconds.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oe.o_2;

public final class cn {
  public static final int m = 0;
  private final int h;
  private final String b;
  private final String a;
  private final la.j_2<String> e;
  private final la.j_2<String> f;
  private final o_2 d;
  private final bn c;
  private final String g;
  private static d6_2<String> k;
  private final Map<lm, Long> i = new HashMap<>();
  private final Map<lm, m6_2<Object, Long>> j = new HashMap<>();

  private static final f6_2<String, String> l = f6_2.d("optional-module-barcode", "com.google.android.gms.vision.barcode");

  public cn(Context context, o_2 dataSource, bn sender, String moduleName) {
    this.a = context.getPackageName();
    this.b = oe.c_2.a(context);
    this.d = dataSource;
    this.c = sender;
    this.g = moduleName;
    this.e = oe.g_2.b().c(new an(moduleName));
    this.f = oe.g_2.b().c(dataSource::h);
    f6_2<String, String> optionalModules = cn.l;
    // Only module names listed in l get a DynamiteModule.c lookup, which uses the mapped name;
    // every other module stores -1.
    this.h = optionalModules.containsKey(moduleName) ? DynamiteModule.c(context, optionalModules.get(moduleName)) : -1;
  }

  /**
   * Computed once per process under the class lock and cached in k, so later changes to the system
   * locales are not picked up.
   */
  private static synchronized d6_2<String> e() {
    if (cn.k != null) {
      return cn.k;
    }
    
    LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    
    y5_2 builder = new y5_2<>();
    for (int i = 0; i < locales.size(); ++i) {
      Locale locale = locales.get(i);
      builder.f(oe.c_2.b(locale));
    }
    cn.k = builder.i();
    return cn.k;
  }

  private final String f() {
    String version;
    if (e.s()) {
      version = (String) e.o();
    } else {
      version = a9.g_2.a().b(g);
    }
    return version;
  }

  public final void c(fn event, lm eventType, String version) {
    // A ym built from this object and the arguments is run on the executor that oe.g_2.f()
    // returns.
    oe.g_2.f().execute(new ym(this, event, eventType, version, null));
  }

  public final void d(com.google.mlkit.nl.entityextraction.internal.e_2 event, lm eventType) {
    long elapsedRealtime = SystemClock.elapsedRealtime();
    // For example, a send at 10 000 ms blocks a call at 35 000 ms, because the gap of 25 000 ms is
    // not over 30 000 ms, but allows a call at 41 000 ms. Only a send updates the stored time.
    if (i.get(eventType) == null || elapsedRealtime - i.get(eventType) > TimeUnit.SECONDS.toMillis(30L)) {
      i.put(eventType, elapsedRealtime);
      this.c(event.a(), eventType, f());
    }
  }

  public final void b(fn event, lm eventType) {
    this.c(event, eventType, f());
  }

  final void a(fn event, lm eventType, String version) {
    event.d(eventType);
    String eventName = event.a();
    mm details = new mm();
    details.b(this.a);
    details.c(this.b);
    details.f(e());
    details.e(Boolean.TRUE);
    details.j(eventName);
    details.h(version);
    // Uses the value of f when f.s() reports one, and otherwise calls d.h() directly.
    details.g(this.f.s() ? this.f.o() : this.d.h());
    details.d(10);
    details.i(this.h);
    event.e(details);
    this.c.a(event);
  }
}
