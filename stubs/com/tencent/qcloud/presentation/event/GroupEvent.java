package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's GroupEvent: a singleton that hooks itself into the user
 * config; the stand-in keeps the config and gives it back.
 */
public class GroupEvent {
    private static final GroupEvent instance = new GroupEvent();
    private TIMUserConfig config;

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        this.config = config;
        return config;
    }
}
