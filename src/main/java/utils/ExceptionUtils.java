package utils;

import android.util.Log;

/**
 * A throwable's stack trace as text, for the calendar sync's logs.
 */
public class ExceptionUtils {

    public static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
