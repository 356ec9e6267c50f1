/*
 * Adapts a Kotlin Function1 to a LiveData Observer so the activity can pass lambdas to observe;
 * each onChanged value goes straight to the wrapped function. Two adapters are equal when their
 * wrapped functions are equal.
 */
package com.aldavel.travels.activity;

import androidx.lifecycle.Observer;

import java.util.Objects;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }
    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }
    @Override
    public final void onChanged(Object p0) {
        function.invoke(p0);
    }
    @Override
    public final boolean equals(Object that) {
        // Equal only to another Observer that is also FunctionAdapter and whose getFunctionDelegate() returns an equal function.
        return (that instanceof Observer && that instanceof FunctionAdapter) ? Objects.equals(getFunctionDelegate(), ((FunctionAdapter) that).getFunctionDelegate()) : false;
    }
    @Override
    public final int hashCode() {
        // Hashes the same wrapped function that equals compares, so equal adapters share a hash
        // code.
        return getFunctionDelegate().hashCode();
    }
}
