/*
 * Reads facts about the device for requests: the app's version code from the package manager, as
 * text, and the phone's model name.
 */
package com.cyrelin.client.network.netutil;

import android.content.pm.PackageManager;
import android.os.Build;

import com.cyrelin.client.MainApplication;

public class DeviceUtil {
    /** The app's version code, as text; "0" if it can't be read. */
    public static String getVersionCode() {
        try {
            return String.valueOf(MainApplication.getContext().getPackageManager()
                    .getPackageInfo(MainApplication.getContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // This fallback spares callers from handling the checked exception.
            return "0";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
