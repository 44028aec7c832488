package com.cyrelin.client.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyrelin.client.MainApplication;

public class CommonUtil {
    private static String channel;

    /**
     * The distribution channel from the manifest's meta-data "CHANNEL", or "" without one. It is
     * read once: every request sends it.
     */
    public static synchronized String getChannel() {
        if (channel == null) {
            channel = "";
            try {
                ApplicationInfo info = MainApplication.getContext().getPackageManager().getApplicationInfo(
                        MainApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    channel = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return channel;
    }
}
