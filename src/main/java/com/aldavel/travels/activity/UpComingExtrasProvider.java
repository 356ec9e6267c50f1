/*
 * Produces the CreationExtras that the ViewModelLazy for UpComingViewModel in TourDetailsActivity
 * hands to the factory when it first builds the view model. Only a null producer, or a null result
 * from it, falls back to the activity's defaults.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpComingExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 producer;
    final ComponentActivity activity;

    /**
     * TourDetailsActivity passes null as the producer, so for that activity the extras always come
     * from the activity itself.
     */
    public UpComingExtrasProvider(Function0 function0, ComponentActivity componentActivity) {
        super(0);
        this.producer = function0;
        this.activity = componentActivity;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = this.producer;
        CreationExtras extras;
        // Prefer the producer's extras and fall back to the activity's defaults
        if (function0 != null) {
            extras = (CreationExtras) function0.invoke();
            if (extras != null) {
                return extras;
            }
        }
        extras = this.activity.getDefaultViewModelCreationExtras();
        return extras;
    }
}
