package com.cyrelin.client.util;

/**
 * Suffixes of the picture store's image processing, added to a picture's URL to fetch it scaled.
 */
public class AliyunPictureUtil {
    private static final String PROCESS = "?x-oss-process=image/resize,";

    /** Scaled to the given width, height in proportion. */
    public static String thumbWidth(int width) {
        return PROCESS + "w_" + width;
    }

    /** Scaled to the given height, width in proportion. */
    public static String thumbHeight(int height) {
        return PROCESS + "h_" + height;
    }

    /** Scaled to exactly width by height. */
    public static String fixedWH(int width, int height) {
        return PROCESS + "m_fixed,w_" + width + ",h_" + height;
    }

    /** The URL of the picture's thumbnail (200 wide). */
    public static String loadThumb(String url) {
        return url + thumbWidth(200);
    }
}
