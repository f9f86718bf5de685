/*
 * Immutable payload pairing a rescue id with a username, both fixed at construction.
 */
package com.jalrirex.sos.event;

public class AcceptSosEvent {
    public final String rescueId;
    public final String username;

    public AcceptSosEvent(String rescueId, String username) {
        this.rescueId = rescueId;
        this.username = username;
    }
}
