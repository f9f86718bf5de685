/*
 * Declares string constants naming the app's two custom permissions.
 */
package com.jalrirex.sos;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限
     */
    public static final String INCOMING_CALL="com.jalrirex.sos.permission.INCOMING_CALL";
    public static final String RECEIVE_MSG="com.jalrirex.sos.permission.RECEIVE_MSG";
  }
}
