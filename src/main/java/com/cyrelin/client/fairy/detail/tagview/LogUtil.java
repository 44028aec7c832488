/*
 * Wraps android.util.Log and prefixes each message with a tag-view marker. Verbose and debug
 * output is written only while Constants.DEBUG is set; info, warning and error are written every
 * time.
 */
package com.cyrelin.client.fairy.detail.tagview;

import android.util.Log;

class LogUtil {

    public static final String PREFIX = "[tagview]";

    public static void v(String TAG, String msg) {
        if (Constants.DEBUG) {
            Log.v(TAG, PREFIX + msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (Constants.DEBUG) {
            Log.d(TAG, PREFIX + msg);
        }
    }

    public static void i(String TAG, String msg) {
        Log.i(TAG, PREFIX + msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, PREFIX + msg);
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, PREFIX + msg);
    }

}
