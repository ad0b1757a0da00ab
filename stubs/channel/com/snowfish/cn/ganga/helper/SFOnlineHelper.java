// Stand-in for the channel helper, a sign-in and billing service that is not available here.
// It signs in one user for this device, answers every payment unpaid unless a test's own call
// has set it to pay, confirms exit at once, and logs what the SDK reports.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";
    private static final String PRODUCT_CODE = "stand-in-product";
    private static final String CHANNEL_ID = "stand-in-channel";

    private static SFOnlineLoginListener loginListener;
    private static boolean paysForTest;

    /** Only a test's own call sets this: payments then succeed. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        listener.onResponse("success", "stand-in channel ready");
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        if (loginListener == null) {
            return;
        }
        String deviceUser = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String channelUserId = "device-" + (deviceUser == null ? Build.FINGERPRINT.hashCode() : deviceUser);
        loginListener.onLoginSuccess(new SFOnlineUser(channelUserId, UUID.randomUUID().toString(),
                PRODUCT_CODE, CHANNEL_ID), customParams);
    }

    public static void logout(Activity activity, Object customParams) {
        if (loginListener != null) {
            loginListener.onLogout(customParams);
        }
    }

    public static void pay(Activity activity, int amount, String itemName, int count,
                           String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
        Log.d(TAG, "pay " + amount + " " + itemName + " x" + count + " " + callBackInfo + " " + callBackUrl);
        if (!paysForTest) {
            listener.onFailed("unpaid");
            return;
        }
        listener.onOderNo(UUID.randomUUID().toString());
        listener.onSuccess("paid");
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        listener.onSDKExit(true);
    }

    public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {
        Log.d(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    public static void setData(Activity activity, String key, String value) {
        Log.d(TAG, "setData " + key + " " + value);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
