/*
 * Holds one int constant assigned in a static initializer.
 */
package formatting;

public final class ResIdConstants {

    public static final int resId;

    static {
        resId = 2131492946;
    }
}
