/*
 * Receives messages from the Tencent XG push SDK and turns their custom content into EventBus
 * events. Text messages, notification clicks and notification displays all pass their custom
 * content to processMessage. That method parses the content as JSON into XGPushModel and posts at
 * most one event, chosen by the message type. The registration and tag callbacks do nothing.
 */
package com.jalrirex.sos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalrirex.sos.bean.XGPushModel;
import com.jalrirex.sos.event.AcceptSosEvent;
import com.jalrirex.sos.event.CancelSosEvent;
import com.jalrirex.sos.event.ExitSosEvent;
import com.jalrirex.sos.event.FinishSosEvent;
import com.jalrirex.sos.event.SosEvent;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends XGPushBaseReceiver {

    private final static String TAG = "MessageReceiver";

    /**
     * Registration, unregistration and tag results are ignored.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i(TAG, "onTextMessage:" + xgPushTextMessage.toString());
        processMessage(xgPushTextMessage.getCustomContent());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        if (context == null || xgPushClickedResult == null) {
            return;
        }

        Log.i(TAG, "onNotifactionClickedResult=" + xgPushClickedResult.toString());
        // The same custom content is also processed when the notification is shown, so a
        // notification that is shown and then clicked posts its event once for each.
        processMessage(xgPushClickedResult.getCustomContent());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null) {
            return;
        }

        Log.i(TAG, "onNotifactionShowedResult=" + xgPushShowedResult.toString());
        processMessage(xgPushShowedResult.getCustomContent());
    }

    /**
     * 解析推送消息的自定义内容并分发对应事件
     */
    private void processMessage(String customContent) {
        // Null or empty content is ignored, so a push without custom content posts nothing.
        if (TextUtils.isEmpty(customContent)) {
            return;
        }

        try {
            // Malformed JSON throws and is caught below; for content that is the JSON literal
            // null, fromJson returns null and reading message.type throws, which is also caught.
            XGPushModel message = new Gson().fromJson(customContent, XGPushModel.class);
            // Types are compared ignoring case, so a type of start_rescue still posts a SosEvent;
            // a type matching none of the branches posts nothing.
            if ("START_RESCUE".equalsIgnoreCase(message.type)) {
                EventBus.getDefault().post(new SosEvent(message.rescueId));

            } else if ("JOIN_RESCUE".equalsIgnoreCase(message.type)) {
                // Join and quit events carry the sender along with the rescue id, while the other
                // events carry only the rescue id.
                EventBus.getDefault().post(new AcceptSosEvent(message.rescueId, message.sender));

            } else if ("QUIT_RESCUE".equalsIgnoreCase(message.type)) {
                EventBus.getDefault().post(new ExitSosEvent(message.rescueId, message.sender));

            } else if ("CANCEL_RESCUE".equalsIgnoreCase(message.type) || "EXPIRE_RESCUE".equalsIgnoreCase(message.type)) {
                // Cancelled and expired rescues are both reported as the same CancelSosEvent.
                EventBus.getDefault().post(new CancelSosEvent(message.rescueId));

            } else if ("FINISH_RESCUE".equalsIgnoreCase(message.type)) {
                EventBus.getDefault().post(new FinishSosEvent(message.rescueId));
            }
        } catch (Exception ex) {
            // Exceptions from parsing or posting are logged and dropped instead of being thrown
            // out of the receiver callback.
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
        }
    }
}
