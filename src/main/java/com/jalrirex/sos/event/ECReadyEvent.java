/*
 * Holds one message string in a package-private field that is not final.
 */
package com.jalrirex.sos.event;

public class ECReadyEvent {

    String msg;

    public ECReadyEvent(String message) {
        this.msg = message;
    }
}
