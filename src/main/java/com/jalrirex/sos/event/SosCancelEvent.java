/*
 * Immutable payload wrapping one NearbyUser, fixed when the event is created.
 */
package com.jalrirex.sos.event;

import com.jalrirex.sos.bean.NearbyUser;

public class SosCancelEvent {
    public final NearbyUser nearbyUser;

    public SosCancelEvent(NearbyUser nearbyUser) {
        this.nearbyUser = nearbyUser;
    }

}
