/*
 * Holds the account name to log out as one private String with accessors.
 */
package com.jalrirex.sos.bean;

public class ParamLogout {

    private String user_account;

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }
}
