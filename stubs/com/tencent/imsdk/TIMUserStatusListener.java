package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMUserStatusListener: the signed-in user was forced offline or
 * their signature expired.
 */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
