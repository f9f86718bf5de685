/*
 * Binds a user account to an xg_token String; both public fields also have getters and setters.
 * Nothing checks either for null or empty.
 */
package com.jalrirex.sos.bean;

public class ParamSetToken {

    public String user_account;
    public String xg_token;

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getXg_token() {
        return xg_token;
    }

    public void setXg_token(String xg_token) {
        this.xg_token = xg_token;
    }
}
