/*
 * One-method callback interface delivering a single String result to its caller.
 */
package com.jalrirex.sos.api.Utils;

public interface StringCallback {
    void run(String data);
}
