/*
 * Final class with no fields or methods; only the type itself exists.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kl {}
