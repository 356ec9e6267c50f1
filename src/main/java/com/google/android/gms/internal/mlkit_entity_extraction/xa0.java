/*
 * Function over a d30 that splits its group map. Each key that kf0.a decodes is appended with its
 * f20 value to the shared list a, while each key that fails to decode is removed from a builder
 * copy of the input, which is returned.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public final class xa0 implements y2_2 {
    public final List a;

    public xa0(List list) {
        this.a = list;
    }

    @Override
    public final Object a(Object input) {
        List list = a;
        d30 groups = (d30) input;
        a30 builder = groups.n();
        for (Map.Entry entry : groups.L().entrySet()) {
            String key = (String) entry.getKey();
            try {
                list.add(Pair.create(kf0.a(key), (f20) entry.getValue()));
            } catch (zzue ex) {
                builder.A(key);
                String keyText = String.valueOf(key);
                af0.h(ex, keyText.length() != 0 ? "Failed to deserialized file group key: ".concat(keyText) : new String("Failed to deserialized file group key: "));
            }
        }
        return (d30) builder.x();
    }
}
