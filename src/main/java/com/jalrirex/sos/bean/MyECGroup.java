/*
 * Maps the JSON keys groupId, name, province and city onto same-named String fields of a group.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class MyECGroup {
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("name")
    public String name;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
}
