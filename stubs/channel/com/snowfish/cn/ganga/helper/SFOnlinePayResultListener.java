// Stand-in for the channel helper's pay listener (the real channel service is not available).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String message);

    void onFailed(String message);

    void onOderNo(String orderNo);
}
