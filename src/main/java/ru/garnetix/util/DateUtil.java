package ru.garnetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses server dates and formats dates for the UI in the current default locale.
 */
public class DateUtil {

    /**
     * Server formats, the longer first: "yyyy-MM-dd" alone would also accept a date with a time.
     */
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static SimpleDateFormat uiDateFormat;
    private static SimpleDateFormat uiMonthFormat;

    static {
        updateResources();
    }

    /**
     * Rebuilds the UI formatters for Locale.getDefault(), so month names follow a language change.
     */
    public static void updateResources() {
        final Locale locale = Locale.getDefault();
        uiDateFormat = new SimpleDateFormat("d MMMM yyyy", locale);
        uiMonthFormat = new SimpleDateFormat("d MMMM", locale);
    }

    /**
     * Millis of "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" in the default time zone; 0 when the date is
     * null or does not parse.
     */
    public static long getMillis(String date) {
        if (date == null) {
            return 0;
        }
        for (String pattern : SERVER_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * E.g. "5 March 2024".
     */
    public static String createUIDate(long millis) {
        return uiDateFormat.format(new Date(millis));
    }

    /**
     * E.g. "5 March".
     */
    public static String createUiMonth(long millis) {
        return uiMonthFormat.format(new Date(millis));
    }
}
