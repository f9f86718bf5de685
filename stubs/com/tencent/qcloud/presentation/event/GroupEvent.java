package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's GroupEvent: a singleton that hooks itself into the user
 * config; the stand-in gives the config back as it is.
 */
public class GroupEvent {
    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
