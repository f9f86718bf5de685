/*
 * Carries IM account credentials; the JSON key "signature" fills the password field, while
 * username and uuid map by their own names.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class AccountImModel {
    public String username;
    @SerializedName("signature")
    public String password;
    public String uuid;
}
