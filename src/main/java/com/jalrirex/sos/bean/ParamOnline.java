/*
 * Reports a user's guid together with online longitude and latitude as three private Strings. The
 * setters do no validation, so an empty or malformed coordinate is stored unchanged, and any field
 * left unset remains null.
 */
package com.jalrirex.sos.bean;

public class ParamOnline {

    private String user_guid;
    private String user_online_longitude;
    private String user_online_latitude;

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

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
