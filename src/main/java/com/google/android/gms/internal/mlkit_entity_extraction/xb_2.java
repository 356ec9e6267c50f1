/*
 * Declares an es implementation over Integer and Object with no members.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class xb_2 implements es<Integer, Object> {
}
