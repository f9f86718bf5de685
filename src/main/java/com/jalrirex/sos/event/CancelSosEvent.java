/*
 * Immutable payload holding a single rescue id set at construction.
 */
package com.jalrirex.sos.event;

public class CancelSosEvent {
    public final String rescueId;

    public CancelSosEvent(String rescueId) {
        this.rescueId = rescueId;
    }
}
