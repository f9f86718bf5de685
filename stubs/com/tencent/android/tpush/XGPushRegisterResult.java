package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushRegisterResult: only a parameter type of
 * XGPushBaseReceiver.onRegisterResult.
 */
public class XGPushRegisterResult {
}
