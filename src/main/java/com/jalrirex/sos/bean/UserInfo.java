/*
 * Account profile for one user, filled from and written to JSON by Gson. Every field is a public
 * String whose @SerializedName key equals its own name, so renaming a Java field leaves the JSON
 * key unchanged. It carries identity, hospital and department details along with a password and
 * several token fields.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("account")
    public String account;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("description")
    public String description;

    @SerializedName("gender")
    public String gender;

    @SerializedName("mobile_number")
    public String mobile_number;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("id_number")
    public String id_number;

    @SerializedName("role")
    public String role;

    @SerializedName("department_name")
    public String department_name;

    @SerializedName("hospital_name")
    public String hospital_name;

    @SerializedName("title")
    public String title;

    @SerializedName("im_account")
    public String im_account;

    @SerializedName("password")
    public String password;

    @SerializedName("mestoken")
    public String mestoken;

    @SerializedName("push_token")
    public String push_token;

    @SerializedName("token")
    public String token;

    @SerializedName("guid")
    public String guid;
}
