/*
 * Wraps one eb_2 and forwards each call to it: cancel, listener registration through d, both get
 * variants, the status checks and toString. The wrapper therefore has the ja_2 type while all
 * state stays in the inner future.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class ka_2<V> extends ja_2<V> {
    private final eb_2<V> h;

    ka_2(eb_2<V> future) {
        // getClass() on a null future throws NullPointerException here, so h is never null
        // afterwards.
        future.getClass();
        this.h = future;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling through the wrapper cancels the wrapped future itself, and every holder of
        // that future sees it.
        return this.h.cancel(mayInterruptIfRunning);
    }

    @Override
    public final void d(Runnable runnable, Executor executor) {
        this.h.d(runnable, executor);
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException {
        return this.h.get();
    }

    @Override
    public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.h.get(timeout, unit);
    }

    @Override
    public final boolean isCancelled() {
        return this.h.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.h.isDone();
    }

    @Override
    public final String toString() {
        // Shows the inner future's text, so the wrapper is indistinguishable from the wrapped
        // future in logs.
        return this.h.toString();
    }
}
