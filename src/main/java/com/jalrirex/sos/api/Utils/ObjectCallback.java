/*
 * Generic one-method callback handing a result, possibly null, to its caller.
 */
package com.jalrirex.sos.api.Utils;

public interface ObjectCallback<T> {
    void run(T data);
}
