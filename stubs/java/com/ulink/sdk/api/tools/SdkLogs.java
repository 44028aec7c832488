package com.ulink.sdk.api.tools;

import android.util.Log;

/** Part of the ULink SDK stand-in (stubs/): the SDK's log, written to logcat. */
public class SdkLogs {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
