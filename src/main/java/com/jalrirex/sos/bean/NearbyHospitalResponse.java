/*
 * Extends BaseResponse with its own String data field, which hides the inherited one in Java code.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class NearbyHospitalResponse extends BaseResponse {
    @SerializedName("data")
    public String data;
}
