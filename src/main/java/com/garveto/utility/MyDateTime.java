/*
 * Converts between Calendar objects and the app's display strings: dates as dd/MM/yyyy and times
 * as 12-hour hh:mm a. Each call creates its own SimpleDateFormat, so the methods share no state.
 */
package com.garveto.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyDateTime {
    public static String getCurrentDateInString()
    {
        Calendar c=Calendar.getInstance();
        // Uses the device's default locale, unlike the time formatters, which force Locale.US so
        // the AM/PM marker is always English.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(c.getTime());
    }
    public static String getCurrentTimeInString()
    {
        Calendar c=Calendar.getInstance();
        // 12-hour clock with a marker: 14:05 formats as "02:05 PM".
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a",Locale.US);
        return df.format(c.getTime());
    }


    public static Calendar getCalenderFromString(String date)
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // On a parse failure the stack trace is printed and the calendar still holds the current
        // moment, so a caller cannot tell a bad string from now. A successful parse has time
        // 00:00, and lenient parsing rolls day 32 into the next month.
        try {
            c.setTime(formatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    public static Calendar getCalenderFromString(String dateTime,String format)
    {
        // The same fallback to the current moment applies on failure; format is any
        // SimpleDateFormat pattern, parsed with the default locale.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            c.setTime(formatter.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }
    public static String getStringFromCalender(Calendar c)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(c.getTime());
    }

    public static String getTimeStringFromCalender(Calendar c)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.US);
        return sdf.format(c.getTime());

    }
}
