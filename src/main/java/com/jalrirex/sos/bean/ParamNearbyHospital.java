/*
 * Carries a longitude and latitude as private Strings for looking up nearby hospitals. Getter and
 * setter pairs are the only access, and the values are never parsed or range-checked here.
 */
package com.jalrirex.sos.bean;

public class ParamNearbyHospital {

    private String user_online_longitude;
    private String user_online_latitude;

    public String getUser_online_longitude() {
        return user_online_longitude;
    }

    public void setUser_online_longitude(String user_online_longitude) {
        this.user_online_longitude = user_online_longitude;
    }

    public String getUser_online_latitude() {
        return user_online_latitude;
    }

    public void setUser_online_latitude(String user_online_latitude) {
        this.user_online_latitude = user_online_latitude;
    }
}
