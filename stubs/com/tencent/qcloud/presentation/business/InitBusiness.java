package com.tencent.qcloud.presentation.business;

import android.content.Context;

/**
 * Stand-in for the Tencent IM helper module's InitBusiness: starts the IM SDK; the stand-in's IM
 * needs no set-up, so it does nothing.
 */
public class InitBusiness {

    public static void start(Context context, int logLevel) {
    }
}
