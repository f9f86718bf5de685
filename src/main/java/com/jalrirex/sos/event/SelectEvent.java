/*
 * Immutable payload with one public message string set at construction.
 */
package com.jalrirex.sos.event;

public class SelectEvent {
    public final String msg;

    public SelectEvent(String msg) {
        this.msg = msg;
    }
}
