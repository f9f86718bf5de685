package com.tencent.qcloud.sdk;

/**
 * Stand-in for the Tencent IM helper module's Constant: the IM app id and account type, which the
 * stand-in's IM does not use.
 */
public class Constant {

    public static void setSdkAppid(int appid) {
    }

    public static void setAccountType(int type) {
    }
}
