/*
 * Wraps a single user_guid String, exposed both directly and through a getter and setter.
 */
package com.jalrirex.sos.bean;

public class ParamGuid {
    public String user_guid;

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
}
