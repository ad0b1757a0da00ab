// Stand-in for the channel helper's init listener (the real channel service is not available).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String state, String message);
}
