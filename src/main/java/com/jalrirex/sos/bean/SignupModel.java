/*
 * Request body for creating an account. Callers set each field through its setter, and the field
 * names become the JSON keys.
 */
package com.jalrirex.sos.bean;

/**
 * Body of "POST signup". username is the mobile number, token the SMS verify code.
 */
public class SignupModel {
    public String fullName;
    /**
     * Both mobile and username are separate fields, so a caller that wants them to match has to
     * set both.
     */
    public String mobile;
    public String password;
    public String username;
    /**
     * Set only through setSource; nothing here gives it a default.
     */
    public String source;
    public String token;

    public SignupModel() {}

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
