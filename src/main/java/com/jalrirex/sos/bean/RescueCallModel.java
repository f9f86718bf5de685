/*
 * Request body for a call for help. Callers set the caller's address, position, username and info
 * through the setters before it is sent.
 */
package com.jalrirex.sos.bean;

/**
 * Body of "POST user/rescues": where the caller is and why they call (info).
 */
public class RescueCallModel {
    public String address;
    /**
     * The position is Strings, not numbers, so the caller must format the coordinates before
     * setting them.
     */
    public String latitude;
    public String longitude;
    public String username;
    public String info;

    public RescueCallModel() {}

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
