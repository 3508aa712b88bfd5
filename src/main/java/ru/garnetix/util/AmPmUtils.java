package ru.garnetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts 24-hour times to the 12-hour form.
 */
public class AmPmUtils {

    /**
     * "HH:mm" to "h:mm AM/PM", e.g. "18:30" gives "6:30 PM" and "00:15" gives "12:15 AM". Null gives
     * an empty string; a time that does not parse is returned as it is.
     */
    public static String convertToAmPm(String time) {
        if (time == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("h:mm a", Locale.US)
                    .format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
