/*
 * Marker interface with no methods that can serve only as a type.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public interface l0_2 {
}
