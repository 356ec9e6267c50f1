/*
 * Future type that is cancelled, without interruption, as soon as it is constructed.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class xa_2<V> extends z8_2<V> {
    xa_2() {
        cancel(false);
    }
}
