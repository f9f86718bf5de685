package com.tencent.qcloud.timchat;

import android.content.Context;

/**
 * The chat module's hold on the application context, set by GfaApplication at start.
 */
public class MyApplication {

    private static Context context;

    public static void onCreate(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
