package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for iFlytek's usage statistics (sunflower) FlowerCollector: there is no statistics
 * service, so every call does nothing.
 */
public class FlowerCollector {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
