/*
 * Immutable payload carrying one id string, fixed at construction time.
 */
package com.jalrirex.sos.event;

public class UnbookmarkEvent {
    public final String id;

    public UnbookmarkEvent(String id) {
        this.id = id;
    }
}
