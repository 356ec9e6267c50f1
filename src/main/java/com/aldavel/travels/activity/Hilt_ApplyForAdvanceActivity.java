/*
 * Injects dependencies into ApplyForAdvanceActivity once its context becomes available. The
 * constructor registers a listener that calls inject. inject gets the component from a lazily
 * built ActivityComponentManager, casts it to ApplyForAdvanceListener and passes the activity to
 * handleApplyForAdvance. The default ViewModel factory is wrapped so ViewModels can be supplied
 * from that component.
 */
package com.aldavel.travels.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_ApplyForAdvanceActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Kept volatile for the double-checked locking in getComponentManager, so only one manager is
     * created even when several threads ask at once.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Makes inject a no-op after its first run, even if the context-available callback fires
     * again.
     */
    private boolean injected = false;

    Hilt_ApplyForAdvanceActivity() {
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ApplyForAdvanceActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Called at most once, through getComponentManager; a subclass can override it to supply a
     * different manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ApplyForAdvanceListener) generatedComponent()).handleApplyForAdvance((ApplyForAdvanceActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the fallback for ViewModels the component does
        // not provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        return getComponentManager();
    }
}
