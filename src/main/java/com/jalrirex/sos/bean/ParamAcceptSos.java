/*
 * Groups the values for accepting an SOS: its guid, the accepting user, and that user's address
 * and coordinates, all as Strings. Fields are public and mirrored by getters and setters, so
 * either path sets the same values. They carry no serialization annotations, so a field-name-based
 * mapper such as Gson uses the snake_case names as keys.
 */
package com.jalrirex.sos.bean;

public class ParamAcceptSos {
    public String sos_guid;
    public String sos_accept_user;
    public String sos_accept_address;
    public String sos_accept_longitude;
    public String sos_accept_latitude;

    public String getSos_guid() {
        return sos_guid;
    }

    public void setSos_guid(String sos_guid) {
        this.sos_guid = sos_guid;
    }

    public String getSos_accept_user() {
        return sos_accept_user;
    }

    public void setSos_accept_user(String sos_accept_user) {
        this.sos_accept_user = sos_accept_user;
    }

    public String getSos_accept_address() {
        return sos_accept_address;
    }

    public void setSos_accept_address(String sos_accept_address) {
        this.sos_accept_address = sos_accept_address;
    }

    public String getSos_accept_longitude() {
        return sos_accept_longitude;
    }

    public void setSos_accept_longitude(String sos_accept_longitude) {
        this.sos_accept_longitude = sos_accept_longitude;
    }

    public String getSos_accept_latitude() {
        return sos_accept_latitude;
    }

    public void setSos_accept_latitude(String sos_accept_latitude) {
        this.sos_accept_latitude = sos_accept_latitude;
    }
}
