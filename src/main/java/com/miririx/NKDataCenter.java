package com.miririx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept in the app's SharedPreferences, so the login survives a restart.
 */
public class NKDataCenter {
    private static NKDataCenter instance;

    private SharedPreferences preferences;

    private NKDataCenter() {
    }

    public static synchronized NKDataCenter getInstance() {
        if (instance == null) {
            instance = new NKDataCenter();
        }
        return instance;
    }

    public void init(Context context) {
        // init must run before any put, get or delete. Until then preferences is null and each
        // call throws NullPointerException.
        preferences = context.getSharedPreferences("nk_data_center", Context.MODE_PRIVATE);
    }

    public void putData(String key, String value) {
        // apply() writes to disk in the background, but getStringData sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void putData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** Returns an empty string when the key holds no string. */
    public String getStringData(String key) {
        return preferences.getString(key, "");
    }

    public void delData(String key) {
        preferences.edit().remove(key).apply();
    }
}
