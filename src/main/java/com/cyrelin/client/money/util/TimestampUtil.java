package com.cyrelin.client.money.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parts of a moment (milliseconds since 1970) in the device's time zone.
 */
public class TimestampUtil {
    /** Format 3: the date alone, "2026年12月18日". */
    public static final int FORMAT_DATE = 3;

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Month of the year, 1 to 12. */
    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long millis) {
        return calendar(millis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long millis) {
        return calendar(millis).get(Calendar.MINUTE);
    }

    public static boolean isTheSameDate(Timestamp a, Timestamp b) {
        Calendar x = calendar(a.getTime());
        Calendar y = calendar(b.getTime());
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    /** The moment as text: FORMAT_DATE gives the date alone, any other format date and time. */
    public static String getTimestampString(Timestamp timestamp, int format) {
        String pattern = format == FORMAT_DATE ? "yyyy年M月d日" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(timestamp);
    }
}
