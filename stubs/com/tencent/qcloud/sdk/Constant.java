package com.tencent.qcloud.sdk;

/**
 * Stand-in for the Tencent IM helper module's Constant: keeps the IM app id and account type.
 */
public class Constant {
    private static int sdkAppid;
    private static int accountType;

    public static void setSdkAppid(int appid) {
        sdkAppid = appid;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }
}
