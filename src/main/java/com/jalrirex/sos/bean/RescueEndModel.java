package com.jalrirex.sos.bean;

/**
 * Body of "PUT user/rescues/{id}/end". endType is CANCEL or FINISH.
 */
public class RescueEndModel {
    public String endType;
    public String reason;

    public RescueEndModel() {}

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
