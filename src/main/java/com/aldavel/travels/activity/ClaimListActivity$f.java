/*
 * Adapts a one-argument function to a LiveData Observer, so each value that LiveData delivers is
 * passed straight to the wrapped function. Equality and hash code follow the wrapped function, not
 * the adapter instance.
 */
package com.aldavel.travels.activity;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

    final class ClaimListActivity$f implements Observer, FunctionAdapter {
    private final Function1 function;

    ClaimListActivity$f(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object p0) {
        function.invoke(p0);
    }

    @Override
    public final boolean equals(Object obj) {
        // An object is equal only if it is an Observer that is also a FunctionAdapter wrapping an
        // equal function; any other object, null included, is unequal.
        boolean result = false;
        if (!(obj instanceof Observer)) {
            return false;
        } else {
            if (obj instanceof FunctionAdapter) {
                result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            }

            return result;
        }
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
