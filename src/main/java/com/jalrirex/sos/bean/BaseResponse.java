/*
 * Maps the JSON keys status, msg and data onto three String fields.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("status")
    public String status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public String data;
}
