/*
 * Maps a nearby hospital's snake_case JSON record onto String fields for guid, name, address,
 * coordinates, level, two reserve values and a switch value. It is Serializable with no declared
 * serialVersionUID, so one is computed from the class shape, and changing the fields breaks
 * reading older serialized copies.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearbyHospital implements Serializable {
    @SerializedName("guid")
    public String guid;
    @SerializedName("hospital_name")
    public String hospital_name;
    @SerializedName("hospital_address")
    public String hospital_address;
    @SerializedName("hospital_longitude")
    public String hospital_longitude;
    @SerializedName("hospital_latitude")
    public String hospital_latitude;
    @SerializedName("hospital_level")
    public String hospital_level;
    @SerializedName("reserve1")
    public String reserve1;
    @SerializedName("reserve2")
    public String reserve2;
    @SerializedName("hospital_switch")
    public String hospital_switch;
}
