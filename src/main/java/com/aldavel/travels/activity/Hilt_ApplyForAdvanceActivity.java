package com.aldavel.travels.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.n0_2;

import og.b_2;

public abstract class Hilt_ApplyForAdvanceActivity extends AppCompatActivity implements b_2 {
    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Registers a callback that runs `inject()` when it is invoked with a context.
     */
    Hilt_ApplyForAdvanceActivity() {
        setupInjection();
    }

    private void setupInjection() {
        B1(new b.b_2() {
            @Override
            public void a(Context context) {
                Hilt_ApplyForAdvanceActivity.this.inject();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
        // The `volatile` field makes a published manager visible to this unlocked check, and the
        // locked recheck keeps only one instance created.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    protected void inject() {
        // The flag makes later calls no-ops, so injection happens at most once.
        if (!this.injected) {
            this.injected = true;
            ((ApplyForAdvanceListener) s()).handleApplyForAdvance((ApplyForAdvanceActivity) og.d_2.a(this));
        }
    }

    @Override
    public n0_2.b_2 X() {
        return lg.a_2.a(this, super.X());
    }

    @Override
    public final Object s() {
        return getComponentManager().s();
    }
}
