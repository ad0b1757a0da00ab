// Stand-in for the channel helper's login listener (the real channel service is not available).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object extra);

    void onLoginFailed(String message, Object extra);

    void onLogout(Object extra);
}
