package com.cyrelin.client.network.netutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrelin.client.MainApplication;

import java.util.UUID;

public class DeviceUuidUtil {
    private static final String PREFS = "device_id";
    private static UUID uuid;

    /** A random id made on the first run and kept in preferences, so it stays for the install. */
    public static synchronized UUID getDeviceUuid() {
        if (uuid == null) {
            SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", id).apply();
            }
            uuid = UUID.fromString(id);
        }
        return uuid;
    }
}
