/*
 * Names an SOS by guid and the accepting user who leaves it; both public fields also have getters
 * and setters.
 */
package com.jalrirex.sos.bean;

public class ParamExitSos {
    public String sos_guid;
    public String sos_accept_user;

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
}
