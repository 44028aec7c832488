package com.cyrelin.client.util;

import com.cyrelin.client.R;

public class DateUtil {
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign begins. */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The star sign of a birthday, month 1 to 12. */
    public static String date2Constellation(int month, int day) {
        return CONSTELLATIONS[day < FIRST_DAYS[month - 1] ? month - 1 : month];
    }

    private static final int[] CONSTELLATION_IMAGES = {R.mipmap.constellation_capricorn, R.mipmap.constellation_aquarius,
            R.mipmap.constellation_pisces, R.mipmap.constellation_aries, R.mipmap.constellation_taurus,
            R.mipmap.constellation_gemini, R.mipmap.constellation_cancer, R.mipmap.constellation_leo,
            R.mipmap.constellation_virgo, R.mipmap.constellation_libra, R.mipmap.constellation_scorpio,
            R.mipmap.constellation_sagittarius, R.mipmap.constellation_capricorn};

    /** The picture of the star sign of a birthday, month 1 to 12. */
    public static int data2ConstellationImage(int month, int day) {
        return CONSTELLATION_IMAGES[day < FIRST_DAYS[month - 1] ? month - 1 : month];
    }
}
