/*
 * Ties an IM group id to a request id and the request's latitude and longitude, all private
 * Strings with getters and setters. Coordinates are kept as text, so any numeric use needs a parse
 * first, and every field stays null until its setter runs.
 */
package com.jalrirex.sos.bean;

public class ParamGroupId {

    private String sos_im_group_id;
    private String apply_id;
    private String sos_apply_latitude;
    private String sos_apply_longitude;

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public String getSos_im_group_id() {
        return sos_im_group_id;
    }

    public void setSos_im_group_id(String sos_im_group_id) {
        this.sos_im_group_id = sos_im_group_id;
    }

    public String getSos_apply_latitude() {
        return sos_apply_latitude;
    }

    public void setSos_apply_latitude(String sos_apply_latitude) {
        this.sos_apply_latitude = sos_apply_latitude;
    }

    public String getSos_apply_longitude() {
        return sos_apply_longitude;
    }

    public void setSos_apply_longitude(String sos_apply_longitude) {
        this.sos_apply_longitude = sos_apply_longitude;
    }
}
