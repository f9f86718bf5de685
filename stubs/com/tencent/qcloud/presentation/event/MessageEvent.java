package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's MessageEvent: a singleton that hooks itself into the user
 * config; the stand-in keeps the config and gives it back.
 */
public class MessageEvent {
    private static final MessageEvent instance = new MessageEvent();
    private TIMUserConfig config;

    public static MessageEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        this.config = config;
        return config;
    }
}
