/*
 * Holds two int constants assigned in a static initializer.
 */
package calendarsync;

public final class ResIdPair {

    public static final int firstResId;
    public static final int secondResId;

    static {
        firstResId = 2131492915;
        secondResId = 2131493076;
    }
}
