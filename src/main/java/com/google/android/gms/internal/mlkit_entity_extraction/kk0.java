/*
 * Three lookups keyed by a Uri, two returning xj0 and one returning jk0.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.net.Uri;

public interface kk0 {
    xj0 a(Uri uri);

    jk0 b(Uri uri);

    xj0 c(Uri uri);
}
