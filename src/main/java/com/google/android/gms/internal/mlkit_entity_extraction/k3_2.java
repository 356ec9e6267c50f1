/*
 * Static helpers: c maps null to "", d treats null and empty strings alike, and a reads
 * System.nanoTime.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.util.Locale;
import java.util.logging.Logger;

final class k3_2 {
    private static final Logger a = Logger.getLogger(k3_2.class.getName());
    private static final j3_2 b = new j3_2(null);

    /**
     * Monotonic nanoseconds, meaningful only as the difference between two readings, not as
     * wall-clock time.
     */
    static long a() {
        return System.nanoTime();
    }

    static String b(double d) {
        return String.format(Locale.ROOT, "", Double.valueOf(d));
    }

    private k3_2() {
    }

    static String c(String str) {
        return str == null ? "" : str;
    }

    static boolean d(String str) {
        return str == null || str.isEmpty();
    }
}
