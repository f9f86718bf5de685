/*
 * Records one help request: its guid, the requesting user, start and end times, address,
 * coordinates and status, all as Strings behind private fields with getters and setters. Nothing
 * here parses or checks the values, so times and coordinates keep whatever text format the source
 * supplied. A missing end time or status simply stays null.
 */
package com.jalrirex.sos.bean;

public class HelpHistory {

    private String guid;
    private String sos_apply_user;
    /**
     * Start time as text; compare or sort it only after parsing, since string order need not match
     * time order.
     */
    private String sos_apply_datetime;
    private String sos_apply_address;
    private String sos_apply_longitude;
    private String sos_apply_latitude;
    private String sos_apply_status;
    /**
     * Stays null until setSos_apply_end_datetime is called.
     */
    private String sos_apply_end_datetime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSos_apply_user() {
        return sos_apply_user;
    }

    public void setSos_apply_user(String sos_apply_user) {
        this.sos_apply_user = sos_apply_user;
    }

    public String getSos_apply_datetime() {
        return sos_apply_datetime;
    }

    public void setSos_apply_datetime(String sos_apply_datetime) {
        this.sos_apply_datetime = sos_apply_datetime;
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

    public String getSos_apply_status() {
        return sos_apply_status;
    }

    public void setSos_apply_status(String sos_apply_status) {
        this.sos_apply_status = sos_apply_status;
    }

    public String getSos_apply_end_datetime() {
        return sos_apply_end_datetime;
    }

    public void setSos_apply_end_datetime(String sos_apply_end_datetime) {
        this.sos_apply_end_datetime = sos_apply_end_datetime;
    }
}
