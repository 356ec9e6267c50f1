package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Decides which CreationExtras ViewModelLazy passes to the factory when the view model is first
 * built.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasProvider(Function0 function0, ComponentActivity activity) {
        super(0);
        this.extrasProducer = function0;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = extrasProducer;
        // Uses the producer's extras when a producer exists and returns non-null. Otherwise it
        // falls back to the activity's defaults, which is always the case for the null producer
        // passed in.
        return (function0 == null || (creationExtras = (CreationExtras) function0.invoke()) == null)
                ? activity.getDefaultViewModelCreationExtras()
                : creationExtras;
    }
}
