package com.melletix.k9.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") shown in another pattern. */
public class DateFormatHelper {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The date in outPattern; the text as it came when it is not a server date. */
    public static String formatDate(String date, String outPattern, Locale locale) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(outPattern, locale).format(new SimpleDateFormat(SERVER_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
