package com.tencent.qcloud.timchat.model;

/**
 * The IM identity of the logged-in user: the IM account and its signature (userSig).
 */
public class UserInfo {

    private static final UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {}

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
