package com.aldavel.travels.activity;

import androidx.lifecycle.w_2;

import nh.c_2;

import yh.l;

import zh.h_2;
import zh.m_2;

/**
 * Wraps a function as an observer. Equality and hash follow the wrapped function, so wrappers of
 * one function match.
 */
final class FunctionObserver implements w_2, h_2 {
    private final l function;

    FunctionObserver(l function) {
        this.function = function;
    }

    @Override
    public final void b(Object obj) {
        function.invoke(obj);
    }

    @Override
    public final c_2<?> a() {
        return function;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof w_2) && (other instanceof h_2) && m_2.a(a(), ((h_2) other).a());
    }

    @Override
    public final int hashCode() {
        return a().hashCode();
    }
}
