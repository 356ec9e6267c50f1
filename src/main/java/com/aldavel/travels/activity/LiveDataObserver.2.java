package com.aldavel.travels.activity;

import androidx.lifecycle.Observer;

import java.util.Objects;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

/**
 * Adapts a Kotlin function to a LiveData observer, passing each emitted value to the function
 * unchanged.
 */
final class LiveDataObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    LiveDataObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object change) { function.invoke(change);  }

    @Override
    public final boolean equals(Object other) {
        // Two adapters are equal when they wrap the same function, and hashCode follows the same
        // rule.
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            return Objects.equals(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
