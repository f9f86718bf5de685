/*
 * Maps a caller's JSON record: the same identity, token, coordinate and role keys as NearbyUser,
 * plus the SOS guid and its IM group id. All values are Strings.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class SosCaller {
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
    @SerializedName("sos_guid")
    public String sos_guid;
    @SerializedName("sos_im_group_id")
    public String sos_im_group_id;
}
