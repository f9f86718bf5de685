package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushShowedResult: a notification that was shown.
 */
public class XGPushShowedResult extends PushContent {
    XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
