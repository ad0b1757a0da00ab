/*
 * Loads settings from a properties asset into one process-wide instance and answers lookups by
 * key; init must run first, and a key that is missing, or never loaded because the asset failed to
 * open, reads as null.
 */
package com.miririx;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel configuration, read from a properties file in the app's assets.
 */
public class NKConfig {
    private static NKConfig instance;

    private final Properties properties = new Properties();

    /**
     * Package-private rather than private, so a subclass in this package can stand in for the
     * singleton, as SDKYJTest does.
     */
    NKConfig() {
    }

    public static synchronized NKConfig getInstance() {
        if (instance == null) {
            instance = new NKConfig();
        }
        return instance;
    }

    public void init(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // Reached only once the asset has opened, so a failed open keeps the previous keys.
            properties.clear();
            properties.load(in);
        } catch (IOException e) {
            NKLog.MiriRix.e(e);
        }
    }

    public String getImplSDKClassName() {
        return getConfigValue("ImplSDKClassName");
    }

    public String getConfigValue(String key) {
        return properties.getProperty(key);
    }
}
