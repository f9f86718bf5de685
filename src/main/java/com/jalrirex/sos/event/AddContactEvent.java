/*
 * Immutable payload wrapping one EmergencyContact, fixed when the event is constructed.
 */
package com.jalrirex.sos.event;

import com.jalrirex.sos.bean.EmergencyContact;

public class AddContactEvent {
    public final EmergencyContact contact;

    public AddContactEvent(EmergencyContact contact) {
        this.contact = contact;
    }
}
