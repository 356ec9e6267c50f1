/*
 * Wraps SharedPreferences: a() passes the map from getAll() to f6_2.c. The constructor keeps only
 * the preferences, dropping the listeners and executor.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.SharedPreferences;

import java.util.Set;

public final class k_2 {
  private final SharedPreferences a;

    k_2(SharedPreferences preferences, Set listeners, j_2 executor) {
        this.a = preferences;
    }

    public final f6_2<String, ?> a() {
        return f6_2.c(this.a.getAll());
    }
}
