package com.aldavel.travels.activity;

import androidx.lifecycle.Observer;

import java.util.Objects;

import nh.c_2;

import yh.l;

import zh.h_2;

/**
 * Adapts a function to a LiveData Observer. Each change passes the new value to the wrapped
 * function.
 */
final class FunctionObserver implements Observer, h_2 {
    private final l function;

    FunctionObserver(l function) {
        this.function = function;
    }
    @Override
    public final c_2<?> a() {
        return function;
    }
    @Override
    public final void onChanged(Object p0) {
        function.invoke(p0);
    }
    @Override
    public final boolean equals(Object that) {
        // Equal only to another Observer that is also h_2 and whose a() returns an equal function.
        return (that instanceof Observer && that instanceof h_2) ? Objects.equals(a(), ((h_2) that).a()) : false;
    }
    @Override
    public final int hashCode() {
        // Hashes the wrapped function, consistent with equals.
        return a().hashCode();
    }
}
