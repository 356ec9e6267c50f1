package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kv extends sr<mv, kv> implements lt {
    kv(jv buildMarker) {
        super(mv.zzb);
    }
}
