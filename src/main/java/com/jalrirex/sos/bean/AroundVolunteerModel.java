package com.jalrirex.sos.bean;

/**
 * An online volunteer near the user. The position is kept as Strings, as the server sends it.
 */
public class AroundVolunteerModel {
    public UserModel user;
    public String latitude;
    public String longitude;

    public UserModel getUser() {
        return user;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
