package com.cyrelin.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings, kept in one SharedPreferences file.
 */
public class PreferencesUtil {
    private static final String NAME = "client_prefs";
    private static PreferencesUtil instance;
    private final SharedPreferences prefs;

    private PreferencesUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtil(context);
        }
        return instance;
    }

    /** The mobile number last used to log in, or "". */
    public String getUserMobile() {
        return prefs.getString("userMobile", "");
    }

    public void setUserMobile(String mobile) {
        prefs.edit().putString("userMobile", mobile).apply();
    }

    /** The reward the server granted at registration. */
    public void setRewards(int rewards) {
        prefs.edit().putInt("rewards", rewards).apply();
    }

    public void setLoggerFileType(String fileType) {
        prefs.edit().putString("loggerFileType", fileType).apply();
    }

    public void setPullLog(boolean pullLog) {
        prefs.edit().putBoolean("pullLog", pullLog).apply();
    }

    /** Whether notices may show in the status bar; on unless turned off. */
    public boolean getAllowStatusNotification() {
        return prefs.getBoolean("allowStatusNotification", true);
    }

    public void setAllowStatusNotification(boolean allow) {
        prefs.edit().putBoolean("allowStatusNotification", allow).apply();
    }

    /** When the app was first started on the day of the daily bonus, or 0. */
    public long getTodayAppStartTime() {
        return prefs.getLong("todayAppStartTime", 0L);
    }

    public void saveTodayAppStartTime(long time) {
        prefs.edit().putLong("todayAppStartTime", time).apply();
    }

    public boolean getTodayHasShowDailyBonus() {
        return prefs.getBoolean("todayHasShowDailyBonus", false);
    }

    public void setTodayHasShowDailyBonus(boolean shown) {
        prefs.edit().putBoolean("todayHasShowDailyBonus", shown).apply();
    }
}
