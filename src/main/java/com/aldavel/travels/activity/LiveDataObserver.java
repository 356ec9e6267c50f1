/*
 * Adapts a one-argument Kotlin function to an androidx LiveData Observer, passing each emitted
 * value to that function. The activity wraps its response handlers in it before observing.
 */
package com.aldavel.travels.activity;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class LiveDataObserver implements Observer, FunctionAdapter {
  @Override
  public final Function<?> getFunctionDelegate() {
    return this.function;
  }

  @Override
  public final void onChanged(Object value) {
    this.function.invoke(value);
  }

  /**
   * Two adapters are equal when they wrap equal functions, and hashCode follows the wrapped
   * function too, so identity lies in the delegate rather than in the wrapper.
   */
  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
      return false;
    } else {
      return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }
  }

  @Override
  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }

  private final Function1 function;

  LiveDataObserver(Function1 functionss) {
    this.function = functionss;
  }
}
