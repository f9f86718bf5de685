package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's FriendshipEvent: a singleton that hooks itself into the user
 * config; the stand-in keeps the config and gives it back.
 */
public class FriendshipEvent {
    private static final FriendshipEvent instance = new FriendshipEvent();
    private TIMUserConfig config;

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        this.config = config;
        return config;
    }
}
