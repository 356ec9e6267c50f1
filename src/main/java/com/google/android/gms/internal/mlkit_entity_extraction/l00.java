/*
 * Byte string built over the segment arrays of a zz buffer, keeping references to them instead of
 * allocating new storage. The constructor records, for the first byteCount bytes, each segment's
 * array in f and in g each segment's cumulative end offset followed by its start position.
 * Single-byte and range reads locate segments by binary search in r, while string conversion and
 * sub-ranges first flatten everything into one b00.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.Arrays;

final class l00 extends b00 {
    final transient byte[][] f;
    final transient int[] g;

    l00(zz buffer, int byteCount) {
        super(null);
        q00.a(buffer.b, 0L, byteCount);
        i00 segment = buffer.a;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        // The first pass counts segments until byteCount bytes are covered; a segment whose c
        // equals its b raises AssertionError.
        while (i2 < byteCount) {
            if (segment.c != segment.b) {
                i2 += segment.c - segment.b;
                i3++;
                segment = segment.f;
            } else {
                throw new AssertionError("s.limit == s.pos");
            }
        }
        this.f = new byte[i3][];
        // g holds two entries per segment, with ends in g[0..n-1] and starts in g[n..2n-1].
        this.g = new int[(i3 * 2)];
        i00 segment2 = buffer.a;
        i3 = 0;
        while (i < byteCount) {
            this.f[i3] = segment2.a;
            i += segment2.c - segment2.b;
            // The last end is clamped to byteCount: with two 8-byte segments and byteCount 10, g
            // stores ends 8 and 10.
            if (i > byteCount) {
                i = byteCount;
            }
            this.g[i3] = i;
            this.g[this.f.length + i3] = segment2.b;
            segment2.d = true;
            i3++;
            segment2 = segment2.f;
        }
    }

    // Copies all segments into one contiguous byte string.
    private final b00 t() {
        // Segment i contributes g[i] minus the previous end bytes, copied from its start position;
        // the final end g[n-1] is the total size.
        int length = this.f.length;
        byte[] bArr = new byte[this.g[length - 1]];
        int offset = 0;
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = this.g[length + i2];
            int i4 = this.g[i2];
            System.arraycopy(this.f[i2], i3, bArr, offset, i4 - offset);
            offset = i4;
        }
        return new b00(bArr);
    }

    @Override
    public final String h() {
        return t().h();
    }

    @Override
    public final String j() {
        return t().j();
    }

    @Override
    public final b00 l(int i, int i2) {
        return t().l(i, i2);
    }

    @Override
    public final String toString() {
        return t().toString();
    }

    @Override
    public final byte d(int i) {
        // With ends 8 and 10, index 9 maps to segment 1, so it reads the byte one past that
        // segment's start, since 9 minus the previous end 8 is 1.
        q00.a((long) this.g[this.f.length - 1], (long) i, 1L);
        int c = r(i);
        int i2 = c == 0 ? 0 : this.g[c - 1];
        return this.f[c][(i - i2) + this.g[this.f.length + c]];
    }

    @Override
    public final int e() {
        return this.g[this.f.length - 1];
    }

    @Override
    public final boolean equals(Object byteString) {
        if (byteString == this) {
            return true;
        }
        if (!(byteString instanceof b00)) {
            return false;
        }
        b00 byteString2 = (b00) byteString;
        if (byteString2.e() != e()) {
            return false;
        }
        int size = e();
        if (e() - size < 0) {
            return false;
        }
        int c = r(0);
        int i = 0;
        int i2 = 0;
        while (size > 0) {
            int i3;
            if (c == 0) {
                i3 = 0;
            } else {
                i3 = this.g[c - 1];
            }
            // Each chunk is capped by what remains of segment c after position i, because (g[c] -
            // i3) + i3 - i reduces to g[c] - i.
            int min = Math.min(size, (this.g[c] - i3) + i3 - i);
            if (!byteString2.m(i2, this.f[c], (i - i3) + this.g[this.f.length + c], min)) {
                return false;
            }
            i += min;
            i2 += min;
            size -= min;
            c++;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is cached in b, and a computed hash of 0 is recomputed on every call.
        int i = this.b;
        if (i != 0) {
            return i;
        }
        int length = this.f.length;
        i = 0;
        int i2 = 1;
        int i3 = 0;
        while (i < length) {
            byte[] bArr = this.f[i];
            int i4 = this.g[length + i];
            int segmentEnd = this.g[i];
            int i5 = (segmentEnd - i3) + i4;
            for (int i6 = i4; i6 < i5; i6++) {
                i2 = (i2 * 31) + bArr[i6];
            }
            i++;
            i3 = segmentEnd;
        }
        this.b = i2;
        return i2;
    }

    @Override
    public final boolean m(int i, byte[] bArr, int i2, int i3) {
        // Negative offsets and ranges that overrun this string or bArr return false rather than
        // throwing.
        if (i < 0 || i > e() - i3 || i2 < 0 || i2 > bArr.length - i3) {
            return false;
        }
        int c = r(i);
        while (i3 > 0) {
            int min;
            if (c == 0) {
                min = 0;
            } else {
                min = this.g[c - 1];
            }
            int min2 = Math.min(i3, (this.g[c] - min) + min - i);
            if (!q00.c(this.f[c], (i - min) + this.g[this.f.length + c], bArr, i2, min2)) {
                return false;
            }
            i += min2;
            i2 += min2;
            i3 -= min2;
            c++;
        }
        return true;
    }

    private final int r(int i) {
        // Searching the ends for i + 1 finds the first segment whose end exceeds i, and ~c turns a
        // miss into its insertion point. With ends 8 and 10, i = 7 hits segment 0, while i = 8
        // searches 9, misses, and maps to segment 1.
        int c = Arrays.binarySearch(this.g, 0, this.f.length, i + 1);
        return c >= 0 ? c : ~c;
    }
}
