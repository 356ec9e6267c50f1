/*
 * Supplies the CreationExtras for a lazily built view model: a given producer is asked first, and
 * the activity's default creation extras are used when no producer was given or it returned null.
 */
package com.aldavel.travels.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProviderAlt extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasProviderAlt(Function0 function0, ComponentActivity activity) {
        super(0);
        this.extrasProducer = function0;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = extrasProducer;
        // With a null producer, as the tour list screen passes, this always falls back to the
        // activity defaults.
        return (function0 == null || (creationExtras = (CreationExtras) function0.invoke()) == null)
                ? activity.getDefaultViewModelCreationExtras()
                : creationExtras;
    }
}
