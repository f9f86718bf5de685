/*
 * Immutable payload carrying one message string, set at construction.
 */
package com.jalrirex.sos.event;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
