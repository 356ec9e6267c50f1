/*
 * Comparator for sq values that walks both byte sequences in step and returns the first nonzero
 * jq.a result, falling back to jq.a of their f() values when one sequence runs out.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.Comparator;

final class kq implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        iq byteIterator = new iq((sq) o1);
        iq byteIterator2 = new iq((sq) o2);
        while (byteIterator.hasNext() && byteIterator2.hasNext()) {
            // Masking with 255 reads each byte as unsigned, so 0x80 is compared as 128 rather than
            // -128.
            int compare = jq.a(byteIterator.zza() & 255, byteIterator2.zza() & 255);
            if (compare != 0) {
                return compare;
            }
        }
        return jq.a(((sq) o1).f(), ((sq) o2).f());
    }
}
