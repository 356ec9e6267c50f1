/*
 * Wraps the source n0_2 in two asynchronous operations, a get (d) and an update (h), and both
 * return futures. Each is chained onto the future from f.b(), and a traced run opens a span named
 * after the source. The constructor builds f from g0_2 and a second future e from the source's x_2
 * loader. It then registers a listener that calls e.b(). Listeners live in list i under lock g.
 * The static accessors let helper classes reach this shared state.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

class k0_2<T> {
    private final String a;
    private final ha_2 d;
    private final n0_2<T> c;
    private final s0_2 j;
    private final e1_2<Void> e;
    private List<q9_2<rk0<T>, ?>> i;
    private final Object g;
    private final m1_2 h;
    private final e1_2<?> f;
    private final eb_2<String> b;

    k0_2(n0_2 source, s0_2 settings, eb_2 cacheNameFuture, boolean noop, byte[] unused) {
        this.f = new e1_2(new g0_2(this, null), lb_2.b());
        this.g = new Object();
        this.i = new ArrayList();
        this.c = source;
        this.j = settings;
        this.b = cacheNameFuture;
        this.a = source.i();
        // The cast requires the source to be an x_2; any other n0_2 fails here with
        // ClassCastException.
        x_2 loader = (x_2) source;
        this.e = new e1_2<>(() -> loader.e(), lb_2.b());
        this.d = ha_2.c();
        if (noop) {
            this.h = m1_2.d();
        } else {
            this.h = m1_2.c();
        }
        // The listener goes through m like any later one, so it joins list i under lock g before
        // any get or update can run.
        m(update -> e.b());
    }

    public final eb_2<T> d() {
        this.h.a();
        eb_2 loadFuture;
        // When f.h() is true, the read goes straight to the source with a null argument and opens
        // no span; otherwise it is chained after f.b() with b0_2 and traced.
        if (this.f.h()) {
            loadFuture = c.b(null);
        } else {
            m1_2 tracer = this.h;
            String name = String.valueOf(this.a);
            // String.valueOf turns a null name into "null", so only an empty name takes the bare
            // "Get " branch; a name of cache gives "Get cache".
            q1_2 span = tracer.b(name.length() != 0 ? "Get ".concat(name) : new String("Get "), 1);
            try {
                loadFuture = ua_2.n(this.f.b(), e2_2.c(new b0_2(this, null)), lb_2.b());
                span.d(loadFuture);
            } catch (Throwable error) {
                try {
                    span.close();
                } catch (Throwable closeError) {
                    // the original failure is rethrown below
                }
                throw error;
            }
            span.close();
        }
        // Called for its effect on b; the value it returns is discarded before the load future is
        // returned.
        ua_2.j(this.b);
        return ua_2.j(loadFuture);
    }

    public final eb_2<Void> h(y2_2<? super T, T> transform, Executor executor) {
        q9_2 transformFuture = e2_2.c(new d0_2(transform));
        m1_2 tracer = this.h;
        String name = String.valueOf(this.a);
        q1_2 span = tracer.b(name.length() != 0 ? "Update ".concat(name) : new String("Update "), 1);
        eb_2 succeededFuture;
        try {
            eb_2<?> loadFuture = this.f.b();
            // Both steps go through the same ha_2 object d, with the z_2 step submitted before the
            // y_2 step that receives the load future, the wrapped transform and the executor.
            this.d.d(new z_2(loadFuture), lb_2.b());
            succeededFuture = this.d.d(e2_2.b(new y_2(this, loadFuture, transformFuture, executor)), lb_2.b());
            ua_2.r(succeededFuture, loadFuture);
            ua_2.j(this.b);
            span.d(succeededFuture);
        } catch (Throwable error) {
            try {
                span.close();
            } catch (Throwable closeError) {
                // the original failure is rethrown below
            }
            throw error;
        }
        span.close();
        return succeededFuture;
    }

    /**
     * Both arguments are ignored; the source is asked for data with a null argument.
     */
    final eb_2 e(l0_2 loadContext, Object extra) {
        return c.b(null);
    }

    /**
     * The transform and executor go to the source unchanged and extra is dropped.
     */
    final eb_2 g(q9_2 transform, Executor executor, Object extra) {
        return this.c.a(transform, executor, null);
    }

    public final void m(q9_2<rk0<T>, ?> listener) {
        synchronized (this.g) {
            // Only adds are guarded here; the same lock object is handed to helper classes through
            // accessor i.
            this.i.add(listener);
        }
    }

    // Accessors used by the helper classes of this holder.
    static n0_2 a(k0_2 holder) {
        return holder.c;
    }

    static e1_2 b(k0_2 holder) {
        return holder.e;
    }

    static m1_2 c(k0_2 holder) {
        return holder.h;
    }

    static Object i(k0_2 holder) {
        return holder.g;
    }

    static String j(k0_2 holder) {
        return holder.a;
    }

    static List k(k0_2 holder) {
        return holder.i;
    }

    /**
     * Replaces the list reference itself rather than changing the contents of the old list.
     */
    static void l(k0_2 holder, List listeners) {
        holder.i = listeners;
    }
}
