package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * Stand-in for the NetEase UI kit's log helper (not served by a registry): writes to logcat.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }



    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
