/*
 * Maps a nearby user's JSON record onto String fields: display name, account, IM account, push
 * token, guid, online latitude and longitude, and role. Coordinates stay as text.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class NearbyUser {
    @SerializedName("name")
    public String name;
    @SerializedName("account")
    public String account;
    @SerializedName("im_account")
    public String im_account;
    @SerializedName("push_token")
    public String push_token;
    @SerializedName("user_guid")
    public String user_guid;
    @SerializedName("user_online_latitude")
    public String user_online_latitude;
    @SerializedName("user_online_longitude")
    public String user_online_longitude;
    @SerializedName("role")
    public String role;
}
