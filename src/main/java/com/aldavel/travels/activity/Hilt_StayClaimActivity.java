/*
 * Base class that injects StayClaimActivity once its context exists. The constructor registers a
 * listener, and injectIfNeeded then passes the activity to StayClaimListener.handleStayClaim,
 * using a component taken from a lazily built, shared ActivityComponentManager. View models come
 * from a factory built from this activity and the superclass default.
 */
package com.aldavel.travels.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_StayClaimActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so a thread that skips the lock in getComponentManager still sees a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();

    Hilt_StayClaimActivity() {
        super();
        // Registered before onCreate, where AndroidX reports the context as available, so
        // injection finishes before subclass code after super.onCreate runs.
        registerInjectionListener();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under componentLock so concurrent first callers build only one
                // manager, and createComponentManager runs at most once per instance.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private boolean injected = false;

    /** Injects this activity through the generated component, only once. */
    protected void injectIfNeeded() {
        if (!injected) {
            // Set before the handler call, so later calls from the listener or a subclass return
            // at once, and a call that throws is not retried.
            injected = true;
            ((StayClaimListener) generatedComponent()).handleStayClaim((StayClaimActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(
            new OnContextAvailableListener() {
                @Override
                public void onContextAvailable(Context context) {
                    injectIfNeeded();
                }
            });
    }

    /** Return the default view model factory. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
    * Creates a new component manager of type {@link ActivityComponentManager}.
    *
    * <p>Subclasses can override this method to provide their own customized {@link
    * ActivityComponentManager} implementation.
    */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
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
