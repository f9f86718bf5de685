/*
 * Username and password for a login request, set through the setters and sent by field name.
 */
package com.jalrirex.sos.bean;

/**
 * Body of "POST login".
 */
public class LoginModel {
    public String username;
    public String password;

    public LoginModel() {}

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
