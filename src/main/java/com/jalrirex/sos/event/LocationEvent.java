/*
 * Holds one message string in a mutable, package-private field.
 */
package com.jalrirex.sos.event;

public class LocationEvent {

    String msg;

    public LocationEvent(String message) {
        this.msg = message;
    }
}
