package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMCallBack: the outcome of a call that returns no value
 * (login).
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
