package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's TIMManager: the one IM client of the process. It keeps the
 * user config, the signed-in user, the conversations (in memory) and the message listeners. Login
 * succeeds for a non-empty identifier and signature. Callbacks come on the main looper.
 */
public class TIMManager {
    static final int ERR_INVALID_LOGIN = 1;

    private static final TIMManager instance = new TIMManager();

    private TIMUserConfig userConfig;
    private volatile String loginUser = "";
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /** Used by LoginBusiness.loginIm. */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERR_INVALID_LOGIN, "identifier or userSig is empty");
                }
            });
            return;
        }
        loginUser = identifier;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
                if (userConfig != null && userConfig.getConnectionListener() != null) {
                    userConfig.getConnectionListener().onConnected();
                }
            }
        });
    }

    /** The signed-in user's identifier, or "" when nobody is signed in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The same conversation object for the same type and peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Main looper only: hands one new message to every message listener. */
    void handOn(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
