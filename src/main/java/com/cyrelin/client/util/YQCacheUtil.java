/*
 * Process-wide static holders for the application context, the notification config and the
 * opposite avatar and nickname, with no synchronization; each setter simply overwrites the stored
 * value.
 */
package com.cyrelin.client.util;

import android.content.Context;

import com.cyrelin.client.account.config.UserManager;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 全局变量设置
 */
public class YQCacheUtil {

    private static String token;

    private static  String account;

    private static Context context;


    public static void clear() {
        // Resets only the account field; token, context, notification config and the opposite
        // values keep their contents.
        account = null;
    }

    public static String getAccount() {
        // 使用user id 作为account
        return String.valueOf(UserManager.getInstance().getUid());
    }

    private static StatusBarNotificationConfig notificationConfig;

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
        // Only the application context is kept, so the static field does not hold an activity
        // alive; a null argument throws here.
        YQCacheUtil.context = context.getApplicationContext();
    }

    private static String oppositeAvatar;
    private static String oppositeNickname;

    public static String getOppositeAvatar() {
        return oppositeAvatar;
    }

    public static void setOppositeAvatar(String oppositeAvatar) {
        YQCacheUtil.oppositeAvatar = oppositeAvatar;
    }

    public static String getOppositeNickname() {
        return oppositeNickname;
    }

    public static void setOppositeNickname(String oppositeNickname) {
        YQCacheUtil.oppositeNickname = oppositeNickname;
    }

}
