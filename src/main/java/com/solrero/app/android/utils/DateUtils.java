package com.solrero.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date line of an upcoming event. Values are the server's start_date/end_date: a day
 * "yyyy-MM-dd", optionally followed by a time "HH:mm".
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm";

    /** The yyyy-MM-dd day of the value, the text before its first space. */
    public static String dayKey(String value) {
        return value.trim().split(" ")[0];
    }

    /** "Mar 10, 2027", with the time after it ("Mar 10, 2027 9:00 AM") when the value has one. */
    public static String formatDate(String value) {
        Date date = parse(value, DAY_TIME);
        if (date != null) {
            return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(date);
        }
        date = parse(value, DAY);
        if (date != null) {
            return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
        }
        return value;
    }

    /** The time of the value ("5:00 PM"), or "" when it has none. */
    public static String formatTime(String value) {
        Date date = parse(value, DAY_TIME);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
    }

    private static Date parse(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
