/*
 * Single-method interface that supplies a File to its callers.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.io.File;

public interface kj0 {
    File zza();
}
