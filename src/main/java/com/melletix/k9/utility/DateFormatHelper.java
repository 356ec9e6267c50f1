package com.melletix.k9.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") or the user types them ("dd/MM/yyyy"). */
public class DateFormatHelper {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The server date in outPattern; the text as it came when it is not a server date. */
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

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Parses "dd/MM/yyyy"; text that does not parse gives the current date. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
