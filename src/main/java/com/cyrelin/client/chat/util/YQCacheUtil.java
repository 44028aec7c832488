/*
 * Static holder for chat-session values. The account and token are read live from UserManager each
 * time. The notification config and context are stored here by their setters and returned as
 * given.
 */
package com.cyrelin.client.chat.util;

import android.content.Context;

import com.cyrelin.client.account.config.UserManager;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class YQCacheUtil {
    private static String token;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;
    private static Context context;

    public static void clear(){
        account = null;
    }

    public static String getAccount() {
        // Concatenating with an empty string turns the numeric uid into text, so the result is
        // never null.
        return ""+UserManager.getInstance().getUid();
    }

    public static String getToken() {
        return UserManager.getInstance().getImToken();
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        YQCacheUtil.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the caller's own, so a passed Activity is not
        // held by this static field.
        YQCacheUtil.context = context.getApplicationContext();
    }
}
