package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's RefreshEvent: a singleton that hooks itself into the user
 * config; the stand-in keeps the config and gives it back.
 */
public class RefreshEvent {
    private static final RefreshEvent instance = new RefreshEvent();
    private TIMUserConfig config;

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        this.config = config;
        return config;
    }
}
