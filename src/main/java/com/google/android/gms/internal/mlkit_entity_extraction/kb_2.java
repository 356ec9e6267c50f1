/*
 * Adapts a ScheduledExecutorService so each schedule call returns an ib_2. The ib_2 pairs the
 * submitted task object with the ScheduledFuture from the underlying service. One-shot Runnables
 * and Callables become sb_2 tasks, while repeating Runnables become jb_2 tasks. The service is
 * also passed to hb_2, which supplies the methods not overridden here.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class kb_2 extends hb_2 implements ScheduledExecutorService {
    final ScheduledExecutorService b;

    kb_2(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        // Rejects a null service with NullPointerException, but only after super has already been
        // called with it.
        scheduledExecutorService.getClass();
        this.b = scheduledExecutorService;
    }

    @Override
    public final ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        sb_2 task = sb_2.F(runnable, null);
        // The same task object is both scheduled and placed in the ib_2, so the returned future
        // and the service refer to one task.
        return new ib_2(task, this.b.schedule(task, delay, unit));
    }

    @Override
    public final ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        // One jb_2 instance is handed to the service and runs again on every repetition.
        jb_2 task = new jb_2(runnable);
        return new ib_2(task, this.b.scheduleAtFixedRate(task, initialDelay, period, unit));
    }

    @Override
    public final ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        jb_2 task = new jb_2(runnable);
        return new ib_2(task, this.b.scheduleWithFixedDelay(task, initialDelay, delay, unit));
    }

    @Override
    public final <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        sb_2 task = new sb_2(callable);
        return new ib_2(task, this.b.schedule(task, delay, unit));
    }
}
