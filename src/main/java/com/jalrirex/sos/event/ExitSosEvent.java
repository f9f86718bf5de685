/*
 * Immutable payload pairing a rescue id with a username, both fixed at construction.
 */
package com.jalrirex.sos.event;

public class ExitSosEvent {
    public final String rescueId;
    public final String username;

    public ExitSosEvent(String rescueId, String username) {
        this.rescueId = rescueId;
        this.username = username;
    }
}
