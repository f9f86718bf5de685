/*
 * Immutable payload holding a single rescue id, assigned at construction.
 */
package com.jalrirex.sos.event;

public class SosEvent {

    public final String rescueId;

    public SosEvent(String rescueId) {
        this.rescueId = rescueId;
    }
}
