package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * Stand-in for the Tencent IM sign-in (TLS) helper's TlsBusiness: initialises sign-in; the
 * stand-in only keeps the context it is given.
 */
public class TlsBusiness {
    private static Context context;

    public static void init(Context context) {
        TlsBusiness.context = context;
    }
}
