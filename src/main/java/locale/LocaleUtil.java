package locale;

import java.util.Locale;

/** The locale the app's text is written in. */
public class LocaleUtil {
    public static Locale getDefault() {
        return Locale.getDefault();
    }
}
