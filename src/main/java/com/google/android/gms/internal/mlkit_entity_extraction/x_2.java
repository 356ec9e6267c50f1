/*
 * Caches and persists one value of type T in a file whose uri comes from an asynchronous task.
 * Reads go through l, which keeps one shared read future under lock h and rebuilds it when it is
 * absent or has failed; m opens and parses the file. Writes go through g: it skips unchanged
 * values, writes to a temporary sibling file, renames it over the target, and then installs the
 * new value as the cached read. Updates from a are queued through i, the same ha_2 used to start
 * reads.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class x_2<T> implements n0_2<T> {
    private final String a;
    private final Object h = new Object();
    private final eb_2<Uri> b;
    private final Executor d;
    private final ni0 e;
    private final el0<T> c;
    private final m1_2 g;
    private final ha_2 i = ha_2.c();
    private final qk0<T> f;
    /**
     * Cached read future shared by all callers. It is null until the first read, is reset to null
     * once a finished read has failed, and is replaced by the written future after a successful
     * write.
     */
    private eb_2<T> j = null;

    x_2(String name, eb_2<Uri> uriTask, el0<T> parser, Executor executor, ni0 fileStore, qk0<T> codec, m1_2 eventLogger) {
        this.a = name;
        this.b = ua_2.j(uriTask);
        this.c = parser;
        this.d = lb_2.c(executor);
        this.e = fileStore;
        this.f = codec;
        this.g = eventLogger;
    }

    /**
     * Returns the cached read future as it is, possibly null, without starting a read; the
     * argument is ignored.
     */
    final eb_2 d(Object obj) {
        synchronized (h) {
            return j;
        }
    }

    private final eb_2<T> l() {
        synchronized (h) {
            eb_2<T> task = j;
            // A finished future is probed with ua_2.o. If it ended in an ExecutionException the
            // cache is dropped, so this call starts a fresh read instead of handing back the old
            // failure; pending and successful futures are kept.
            if (task != null && task.isDone()) {
                try {
                    ua_2.o(j);
                } catch (ExecutionException ex) {
                    j = null;
                }
            }
            if (j == null) {
                j = ua_2.j(i.d(e2_2.b(() ->
                        {
                            Uri uri = ua_2.o(b);
                            try {
                                return ua_2.h(m(uri));
                            } catch (IOException e1) {
                                // An error marked with zzyd, directly or as its cause, is returned
                                // as a failed future with no second attempt. Any other IOException
                                // is passed through ua_2.n with a function that reads m again at
                                // the uri from b, on executor d.
                                boolean noRetry = (e1 instanceof zzyd) || (e1.getCause() instanceof zzyd);
                                if (noRetry) {
                                    return ua_2.g(e1);
                                }
                                return ua_2.n(ua_2.g(e1), e2_2.c(v -> ua_2.h(m(ua_2.o(b)))), d);
                            }
                        }), d));
            }
            return j;
        }
    }

    // Renames the suffixed file, if present, onto the main uri.
    final eb_2 e() {
        // The uri task b is resolved first, and the check and rename run on executor d. An
        // IOException becomes a failed future rather than being thrown.
        return ua_2.j(ua_2.n(b, e2_2.c(uri -> {
            Uri cleanUri = q0_2.a(uri, "");
            try {
                if (e.i(cleanUri)) {
                    e.g(cleanUri, uri);
                }
            } catch (IOException ex) {
                return ua_2.g(ex);
            }
            return ua_2.i();
        }), d));
    }

    // A missing file yields the default value unless the file does exist.
    private final T m(Uri uri) throws IOException {
        try {
            try {
                String name = String.valueOf(a);
                q1_2 eventTiming = g.b(name.length() != 0 ? "Read ".concat(name) : new String("Read "), 1);
                Object parsed;
                try {
                    InputStream stream = e.c(uri, ck0.b());
                    try {
                        parsed = ((u0_2) c).b().i().a(stream, ((u0_2) c).a());
                    } catch (Throwable t) {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable ignored) {
                            }
                        }
                        throw t;
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Throwable t) {
                    try {
                        eventTiming.close();
                    } catch (Throwable ignored) {
                    }
                    throw t;
                }
                eventTiming.close();
                return (T) parsed;
            } catch (FileNotFoundException notFound) {
                if (e.i(uri)) {
                    throw notFound;
                }
                return c.zza();
            }
        } catch (IOException ex) {
            // Every IOException, including the rethrown not-found case, is wrapped by p0_2.a with
            // the store and uri before it leaves.
            throw p0_2.a(e, uri, ex);
        }
    }

    // Writes to a temporary file first, then renames it over the target.
    final eb_2 g(eb_2 current, eb_2 updated, Object obj) throws ExecutionException {
        // Both futures are read with ua_2.o, so either one failing surfaces as an
        // ExecutionException. Equal values skip the write and return ua_2.i() directly.
        if (!ua_2.o(current).equals(ua_2.o(updated))) {
            eb_2 pending = ua_2.n(updated, e2_2.c(message -> {
                Uri uri = ua_2.o(b);
                Uri tempUri = q0_2.a(uri, ".tmp");
                try {
                    String name = String.valueOf(a);
                    q1_2 eventTiming = g.b(name.length() != 0 ? "Write ".concat(name) : new String("Write "), 1);
                    try {
                        jj0 hashingStream = new jj0();
                        try {
                            gk0 writeOptions = gk0.b();
                            writeOptions.c(hashingStream);
                            OutputStream stream = e.c(tempUri, writeOptions);
                            try {
                                ((kt) message).g(stream);
                                hashingStream.b();
                            } catch (Throwable t) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                                throw t;
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException ex) {
                            throw p0_2.a(e, uri, ex);
                        }
                    } catch (Throwable t) {
                        try {
                            eventTiming.close();
                        } catch (Throwable ignored) {
                        }
                        throw t;
                    }
                    eventTiming.close();
                    // The rename runs only after the stream and timing event are closed, so the
                    // target is replaced by a complete file.
                    e.g(tempUri, uri);
                } catch (IOException ex) {
                    // Any failure, including the rename, removes a leftover temporary file if one
                    // exists. A delete error is ignored so that the original exception is
                    // rethrown.
                    if (e.i(tempUri)) {
                        try {
                            e.f(tempUri);
                        } catch (IOException ignored) {
                        }
                    }
                    throw ex;
                }
                synchronized (h) {
                    // The written future becomes the cached read, so later reads return the new
                    // value without reopening the file.
                    j = updated;
                }
                return ua_2.i();
            }), d);
            synchronized (h) {
                return pending;
            }
        }
        return ua_2.i();
    }

    @Override
    public final String i() {
        return a;
    }

    @Override
    public final eb_2<T> b(l0_2 options) {
        return l();
    }

    @Override
    public final eb_2<Void> a(q9_2<? super T, T> transform, Executor executor, m0_2 options) {
        // The update starts from the current read future and is queued as a q_2 through i on
        // lb_2.b(). The given executor goes to q_2 together with this store and the transform.
        eb_2<T> task = l();
        return i.d(e2_2.b(new q_2(this, task, transform, executor)), lb_2.b());
    }

    public static o0_2 c() {
        return w_2.b();
    }
}
