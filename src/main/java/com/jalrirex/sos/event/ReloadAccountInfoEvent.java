/*
 * Field-less marker type; the class itself is the whole signal.
 */
package com.jalrirex.sos.event;

public class ReloadAccountInfoEvent {
}
