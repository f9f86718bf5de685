/*
 * Mutable holder for a user's short profile: name, image path, contact phone and two counts. Every
 * value, the counts included, is kept as a String and passed through its getter and setter without
 * checks, so any parsing of the counts into numbers happens wherever they are read.
 */
package com.jalrirex.sos.bean;

public class UserBriefInfo {
    private String username;

    private String imgpath;

    private String contactsphone;

    private String acceptcount;

    private String applycount;

    public String getApplycount() {
        return applycount;
    }

    public void setApplycount(String applycount) {
        this.applycount = applycount;
    }

    public String getAcceptcount() {
        return acceptcount;
    }

    public void setAcceptcount(String acceptcount) {
        this.acceptcount = acceptcount;
    }

    public String getContactsphone() {
        return contactsphone;
    }

    public void setContactsphone(String contactsphone) {
        this.contactsphone = contactsphone;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
