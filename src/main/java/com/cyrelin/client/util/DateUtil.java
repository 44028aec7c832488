package com.cyrelin.client.util;

public class DateUtil {
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign begins. */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The star sign of a birthday, month 1 to 12. */
    public static String date2Constellation(int month, int day) {
        return CONSTELLATIONS[day < FIRST_DAYS[month - 1] ? month - 1 : month];
    }
}
