/*
 * Immutable payload holding one rescue id, fixed when constructed.
 */
package com.jalrirex.sos.event;

public class FinishSosEvent {
    public final String rescueId;

    public FinishSosEvent(String rescueId) {
        this.rescueId = rescueId;
    }
}
