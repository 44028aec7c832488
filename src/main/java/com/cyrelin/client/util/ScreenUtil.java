/*
 * Reads the system display metrics to give the screen width and convert dp to pixels.
 */
package com.cyrelin.client.util;

import android.content.res.Resources;

public class ScreenUtil {
    /** The screen's width in pixels. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dip2px(float dip) {
        // Rounds to the nearest pixel: 1.5dp at density 3 gives 4.5, so 5.
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
