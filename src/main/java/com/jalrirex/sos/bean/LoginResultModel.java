package com.jalrirex.sos.bean;

/**
 * Answer of "POST login": the token later requests send as "Authorization: Bearer".
 */
public class LoginResultModel {
    public String idToken;

    public String getIdToken() {
        return idToken;
    }
}
