/*
 * Abstract base declaring one boolean query that each subclass must implement.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public abstract class kg0 {
    public abstract boolean a();
}
