package com.jalrirex.sos.bean;

/**
 * Body of "PUT user/online": the push token of this device and its position.
 */
public class SetOnlineModel {
    public String deviceToken;
    public String deviceType;
    public String latitude;
    public String longitude;

    public SetOnlineModel() {}

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
