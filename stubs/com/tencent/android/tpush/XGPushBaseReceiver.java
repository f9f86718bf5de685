package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG push SDK's XGPushBaseReceiver: pushes arrive as broadcasts and are handed to
 * the subclass. Action "com.tencent.android.tpush.action.PUSH_MESSAGE" gives onTextMessage;
 * action "com.tencent.android.tpush.action.FEEDBACK" with extra "type" = "clicked" or "showed"
 * gives onNotifactionClickedResult or onNotifactionShowedResult. String extras: "custom_content"
 * (the push's JSON), optional "title" and "content".
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if ("clicked".equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent));
            } else if ("showed".equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
            }
        }
    }

    /**
     * This stub's onReceive never calls this, whereas XG calls it when registration finishes. Here
     * a registration result reaches only the XGIOperateCallback given to
     * XGPushManager.registerPush.
     */
    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
