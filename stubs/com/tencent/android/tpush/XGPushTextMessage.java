package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushTextMessage: a push delivered as a message (no notification).
 */
public class XGPushTextMessage extends PushContent {
    XGPushTextMessage(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
