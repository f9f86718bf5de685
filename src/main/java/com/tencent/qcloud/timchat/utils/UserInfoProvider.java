package com.tencent.qcloud.timchat.utils;

import com.tencent.qcloud.timchat.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The users the chat knows, by IM account.
 */
public class UserInfoProvider {

    private static final UserInfoProvider instance = new UserInfoProvider();

    private final Map<String, UserModel> users = new HashMap<>();

    public static UserInfoProvider getInstance() {
        return instance;
    }

    private UserInfoProvider() {}

    /**
     * null when the account is unknown.
     */
    public UserModel getUser(String account) {
        return users.get(account);
    }

    public void putUser(String account, UserModel user) {
        users.put(account, user);
    }
}
