package com.google.android.gms.internal.mlkit_entity_extraction;

public final class kw extends sr<lw, kw> implements lt {
    kw(jv buildMarker) {
        super(lw.zzb);
    }
}
