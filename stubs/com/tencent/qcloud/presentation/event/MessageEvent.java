package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for the Tencent IM helper module's MessageEvent: a singleton that hooks itself into the user
 * config; the stand-in gives the config back as it is.
 */
public class MessageEvent {
    private static final MessageEvent instance = new MessageEvent();

    public static MessageEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
