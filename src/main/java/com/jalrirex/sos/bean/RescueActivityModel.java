/*
 * Logs one action by a UserModel, with free-text data and a Date.
 */
package com.jalrirex.sos.bean;

import java.util.Date;

public class RescueActivityModel {
    public String id;
    public UserModel user;
    public String action;
    public String data;
    public Date date;
}
