package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushClickedResult: a notification the user tapped.
 */
public class XGPushClickedResult extends PushContent {
    XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
