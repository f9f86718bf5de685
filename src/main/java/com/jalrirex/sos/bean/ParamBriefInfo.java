/*
 * Carries a user's guid and account as private Strings reachable only through getters and setters;
 * both start null.
 */
package com.jalrirex.sos.bean;

public class ParamBriefInfo {

    private String user_guid;
    private String user_account;

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
}
