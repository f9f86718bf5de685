package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGIOperateCallback: the outcome of a push registration (data is
 * the device token on success).
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
