/*
 * Empty class with no fields or methods.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class k9_2 {
}
