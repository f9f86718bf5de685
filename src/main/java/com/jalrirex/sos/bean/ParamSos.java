/*
 * Collects the values of one SOS request: the applying user, address, longitude, latitude and
 * date, all as Strings. Fields are public and also reachable through getters and setters, which
 * differ from field order only in where the date accessors sit. The date is text, so its format is
 * whatever the caller sets; nothing here formats, parses or checks it.
 */
package com.jalrirex.sos.bean;

public class ParamSos {

    public String sos_apply_user;
    public String sos_apply_address;
    public String sos_apply_longitude;
    public String sos_apply_latitude;
    public String sos_apply_date;

    public String getSos_apply_user() {
        return sos_apply_user;
    }

    public void setSos_apply_user(String sos_apply_user) {
        this.sos_apply_user = sos_apply_user;
    }

    public String getSos_apply_date() {
        return sos_apply_date;
    }

    public void setSos_apply_date(String sos_apply_date) {
        this.sos_apply_date = sos_apply_date;
    }

    public String getSos_apply_address() {
        return sos_apply_address;
    }

    public void setSos_apply_address(String sos_apply_address) {
        this.sos_apply_address = sos_apply_address;
    }

    public String getSos_apply_longitude() {
        return sos_apply_longitude;
    }

    public void setSos_apply_longitude(String sos_apply_longitude) {
        this.sos_apply_longitude = sos_apply_longitude;
    }

    public String getSos_apply_latitude() {
        return sos_apply_latitude;
    }

    public void setSos_apply_latitude(String sos_apply_latitude) {
        this.sos_apply_latitude = sos_apply_latitude;
    }
}
