package com.miririx;

import org.json.JSONObject;

/**
 * Callbacks that the game hands to NKBaseSDK.init(). A code of 0 means success.
 */
public interface NKListener {
    void onInit(int code, JSONObject data);

    /**
     * A login that the platform server refuses arrives with code -1.
     */
    void onLogin(int code, JSONObject data);

    void onLogout(int code, JSONObject data);

    void onPay(int code, JSONObject data);

    void onQuit(int code, JSONObject data);
}
