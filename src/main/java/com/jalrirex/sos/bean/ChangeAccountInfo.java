/*
 * Request body for changing the user's profile. Callers fill it through the setters, and the
 * public field names become the JSON keys. gender is the enum from AccountInfo.
 */
package com.jalrirex.sos.bean;

/**
 * Body of "PATCH user". birthday is already in the JSON date form of DateUtils.
 */
public class ChangeAccountInfo {
    public String address;
    /**
     * A String rather than a Date, so the date goes out in whatever form the caller formatted it.
     */
    public String birthday;
    public String fullName;
    public AccountInfo.Gender gender;
    public String identity;
    public String mobile;
    public String username;

    public ChangeAccountInfo() {}

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The only getter, so birthday is the one field a caller can read back.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(AccountInfo.Gender gender) {
        this.gender = gender;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
