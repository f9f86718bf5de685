package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;
import com.jalrirex.sos.utils.EnumUtils;

import java.util.Date;

/**
 * The logged-in user's account as "GET user" returns it, and as ClientUtils stores and rebuilds
 * it. Gender and dates go through ApiManager's Gson deserializers.
 */
public class AccountInfo {

    /**
     * The server's gender strings are the @SerializedName values.
     */
    public enum Gender {
        @SerializedName("MALE")
        Male,
        @SerializedName("FEMALE")
        Female,
        @SerializedName("NONE")
        None
    }

    public String id;
    public String username;
    public String fullName;
    public Gender gender;
    public Date birthday;
    public String address;
    public String mobile;
    public String avatarUrl;
    /**
     * USER, VOLUNTEER or DOCTOR.
     */
    public String authority;
    public String identity;
    public boolean identified;

    /**
     * Maps a server gender string (MALE, FEMALE, NONE, any case) to the enum. Anything else,
     * null included, is None.
     */
    public static Gender convertToGender(String value) {
        for (Gender gender : Gender.values()) {
            if (EnumUtils.GetSerializedNameValue(gender).equalsIgnoreCase(value)) {
                return gender;
            }
        }
        return Gender.None;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * None when the JSON had no gender, so callers can switch on it.
     */
    public Gender getGender() {
        return gender != null ? gender : Gender.None;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAuthority() {
        return authority;
    }
}
