/*
 * Bundles mobile, token, old password and new password for a reset; the four-argument constructor
 * assigns them in that order.
 */
package com.jalrirex.sos.bean;

public class ResetPwdModel {
    public String mobile;
    public String token;
    public String oldPassword;
    public String newPassword;

    public ResetPwdModel() {}

    public ResetPwdModel(String mobile, String token, String oldPassword, String newPassword) {
        this.mobile = mobile;
        this.token = token;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
