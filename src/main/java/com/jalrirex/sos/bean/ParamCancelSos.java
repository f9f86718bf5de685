/*
 * Groups an SOS guid, the requesting user and a status String for cancelling a request. The status
 * is free text; nothing in this class restricts it to particular values.
 */
package com.jalrirex.sos.bean;

public class ParamCancelSos {
    public String sos_guid;
    public String sos_apply_user;
    public String sos_apply_status;

    public String getSos_apply_user() {
        return sos_apply_user;
    }

    public void setSos_apply_user(String sos_apply_user) {
        this.sos_apply_user = sos_apply_user;
    }

    public String getSos_guid() {
        return sos_guid;
    }

    public void setSos_guid(String sos_guid) {
        this.sos_guid = sos_guid;
    }

    public String getSos_apply_status() {
        return sos_apply_status;
    }

    public void setSos_apply_status(String sos_apply_status) {
        this.sos_apply_status = sos_apply_status;
    }
}
