/*
 * Plain holder for a push message's sender, rescue id and type.
 */
package com.jalrirex.sos.bean;

public class XGPushModel {
    public String sender;
    public String rescueId;
    public String type;
}
