package ru.garnetix.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.TimeZone;

import ru.garnetix.Garnetix;
import ru.garnetix.preferences.Preferences;

/**
 * Writes booked entries into the device calendar.
 */
public class CalendarHelper {

    /**
     * Inserts one event into the calendar of the stored account, or into the first calendar when
     * that account has none. Without any calendar nothing is inserted. The company name goes into
     * the description; begin and end are epoch millis.
     */
    public static void addEvent(long id, String title, String companyName, long begin, long end) {
        final ContentResolver resolver = Garnetix.getAppContext().getContentResolver();

        Long calendarId = findCalendarId(resolver, CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                new String[]{Preferences.getInstance().getAccountName()});
        if (calendarId == null) {
            calendarId = findCalendarId(resolver, null, null);
        }
        if (calendarId == null) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, companyName);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /**
     * The id of the first calendar matching the selection, or null when none does.
     */
    private static Long findCalendarId(ContentResolver resolver, String selection, String[] selectionArgs) {
        final Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, selection, selectionArgs,
                CalendarContract.Calendars._ID + " ASC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
