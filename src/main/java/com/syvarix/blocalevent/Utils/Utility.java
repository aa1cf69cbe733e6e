package com.syvarix.blocalevent.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the events of the device's own calendar. readCalendarEvent returns their titles and fills
 * startDates with each one's start day (yyyy-MM-dd) at the same index.
 */
public class Utility {

    public static ArrayList<String> nameOfEvent = new ArrayList<String>();
    public static ArrayList<String> startDates = new ArrayList<String>();

    public static ArrayList<String> readCalendarEvent(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
                null, null, CalendarContract.Events.DTSTART);
        nameOfEvent.clear();
        startDates.clear();
        if (cursor != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            while (cursor.moveToNext()) {
                nameOfEvent.add(cursor.getString(0));
                startDates.add(formatter.format(new Date(cursor.getLong(1))));
            }
            cursor.close();
        }
        return nameOfEvent;
    }
}
