package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;

/**
 * Stand-in for the Tencent IM helper module's InitBusiness: starts the IM SDK; the stand-in only
 * keeps the context and the log level (given as a TIMLogLevel ordinal).
 */
public class InitBusiness {
    private static Context context;
    private static TIMLogLevel logLevel;

    public static void start(Context context, int logLevel) {
        InitBusiness.context = context;
        InitBusiness.logLevel = TIMLogLevel.values()[logLevel];
    }
}
