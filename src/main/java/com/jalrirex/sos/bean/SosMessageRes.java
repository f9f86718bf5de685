/*
 * Holds a single SosMessageId String, named with a leading capital.
 */
package com.jalrirex.sos.bean;

public class SosMessageRes {

    public String SosMessageId;
}
