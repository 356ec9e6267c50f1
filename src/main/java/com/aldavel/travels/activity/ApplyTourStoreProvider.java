/*
 * Returns the activity's ViewModelStore on demand, so ViewModelLazy keeps ApplyTourViewModel in
 * that store and reuses it from there. The store is fetched on each invoke, not captured in the
 * constructor.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApplyTourStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    public ApplyTourStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore store = this.activity.getViewModelStore();
        return store;
    }
}
