package com.melletix.k9.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates shown as "dd/MM/yyyy" and formatted for requests. */
public class DateFormatHelper {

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
