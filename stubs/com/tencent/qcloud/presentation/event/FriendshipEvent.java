package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's FriendshipEvent: a singleton that hooks itself into the user
 * config; the stand-in gives the config back as it is.
 */
public class FriendshipEvent {
    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
