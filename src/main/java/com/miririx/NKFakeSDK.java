package com.miririx;

/**
 * Handed out by NKBaseSDK.getInstance() until a real implementation is loaded. It has no channel.
 */
public class NKFakeSDK extends NKBaseSDK {

    public NKFakeSDK() {
    }

    @Override
    public int getPlatformID() {
        // Zero, empty and false answers, since there is no channel behind this object.
        return 0;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public boolean hasQuitPanel() {
        return false;
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public void sdkPay() {
    }

    @Override
    public void sdkInit() {
    }
}
