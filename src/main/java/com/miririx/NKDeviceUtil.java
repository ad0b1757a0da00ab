/*
 * Reads the device's ANDROID_ID once in init and keeps it in a singleton for the login request;
 * before init, or when the setting is null, getDeviceId returns an empty string, which
 * LoginRequest then leaves out.
 */
package com.miririx;

import android.content.Context;
import android.provider.Settings;

/**
 * This device's identity, which the login request carries.
 */
public class NKDeviceUtil {
    private static NKDeviceUtil instance;

    private String deviceId = "";

    private NKDeviceUtil() {
    }

    public static synchronized NKDeviceUtil getInstance() {
        if (instance == null) {
            instance = new NKDeviceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
