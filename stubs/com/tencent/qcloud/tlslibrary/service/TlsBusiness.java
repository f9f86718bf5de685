package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * Stand-in for the Tencent IM sign-in (TLS) helper's TlsBusiness: initialises sign-in; the
 * stand-in's sign-in needs no set-up, so it does nothing.
 */
public class TlsBusiness {

    public static void init(Context context) {
    }
}
