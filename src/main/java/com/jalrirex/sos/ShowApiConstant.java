/*
 * Holds the base URL and the app id and secret settings for ShowAPI requests.
 */
package com.jalrirex.sos;

public class ShowApiConstant {
    public static final String base_url = "http://route.showapi.com/";
    public static final String SHOW_API_APPID = "YOUR_SHOW_API_APPID";
    public static final String SHOW_API_SECRET = "YOUR_SHOW_API_SECRET";
}
