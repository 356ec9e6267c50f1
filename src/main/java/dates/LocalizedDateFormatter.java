package dates;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** A date and time in the locale's medium date and short time form. */
public class LocalizedDateFormatter {
    private final DateFormat format;

    public LocalizedDateFormatter(Locale locale) {
        format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
    }

    public String format(Date date) {
        return format.format(date);
    }
}
