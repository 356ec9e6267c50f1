/*
 * Holds one int constant assigned in a static initializer.
 */
package calendarsync;

public final class ResIdSingle {

    public static final int resId;

    static {
        resId = 2131623976;
    }
}
