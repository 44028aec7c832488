package com.netease.nimlib.sdk;

/**
 * Part of the NetEase IM SDK stand-in (stubs/): whether the IM service may show notices.
 */
public class NIMClient {
    private static boolean notification = true;

    public static void toggleNotification(boolean on) {
        notification = on;
    }
}
