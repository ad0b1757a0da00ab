// Stand-in for the channel helper's exit listener (the real channel service is not available).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onNoExiterProvide();

    void onSDKExit(boolean state);
}
