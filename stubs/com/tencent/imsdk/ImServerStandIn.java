package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM service itself (not a class of the SDK): the one entry through which
 * messages from other members reach the app. Each call stores the message in that group's
 * conversation and hands it to TIMManager's message listeners, on the main looper (so it may be
 * called from any thread, e.g. by the app server's stand-in).
 */
public final class ImServerStandIn {

    private ImServerStandIn() {
    }

    /** Another member's text message in a group. */
    public static void deliverText(String groupId, String sender, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        deliver(groupId, sender, msg);
    }

    /**
     * A group tip: opUser did it, users are the members it concerns (for Join and ModifyMemberInfo
     * they are also the changed members, with empty name cards).
     */
    public static void deliverGroupTips(String groupId, TIMGroupTipsType type, String opUser, List<String> users) {
        List<String> userList = users == null ? new ArrayList<String>() : new ArrayList<>(users);
        Map<String, TIMGroupMemberInfo> changed = new LinkedHashMap<>();
        for (String user : userList) {
            changed.put(user, new TIMGroupMemberInfo(user, ""));
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, opUser, userList, changed));
        deliver(groupId, opUser, msg);
    }

    private static void deliver(final String groupId, final String sender, final TIMMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TIMManager manager = TIMManager.getInstance();
                manager.getConversation(TIMConversationType.Group, groupId).store(msg, sender);
                manager.handOn(msg);
            }
        });
    }
}
