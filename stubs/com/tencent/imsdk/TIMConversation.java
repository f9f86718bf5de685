package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMConversation: one conversation (a group, by its id) whose
 * messages are kept in memory, oldest first. A sent message is stored with the signed-in user as
 * sender, confirmed to the caller and handed to TIMManager's message listeners, all on the main
 * looper.
 */
public class TIMConversation {
    static final int ERR_NOT_LOGGED_IN = 2;

    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String loginUser = TIMManager.getInstance().getLoginUser();
                if (loginUser.isEmpty()) {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                store(msg, loginUser);
                cb.onSuccess(msg);
                TIMManager.getInstance().handOn(msg);
            }
        });
    }

    /**
     * Up to count stored messages, oldest first: the latest ones when last is null, else the ones
     * just before last.
     */
    public void getMessage(final int count, final TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int end = last == null ? -1 : messages.indexOf(last);
                if (end < 0) {
                    end = messages.size();
                }
                int start = Math.max(0, end - count);
                cb.onSuccess(Collections.unmodifiableList(new ArrayList<>(messages.subList(start, end))));
            }
        });
    }

    /** Main looper only. */
    void store(TIMMessage msg, String sender) {
        msg.stored(this, sender);
        messages.add(msg);
    }
}
