package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMUserConfig: the listeners the app gives the IM service for
 * the signed-in user.
 */
public class TIMUserConfig {
    private TIMConnListener connectionListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    TIMConnListener getConnectionListener() {
        return connectionListener;
    }
}
