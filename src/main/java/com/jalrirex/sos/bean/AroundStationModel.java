/*
 * Describes a nearby station with text location and distance fields and an array of named
 * materials, each with an integer quantity.
 */
package com.jalrirex.sos.bean;

public class AroundStationModel {
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String distance;
    public Material[] materials;

    public static class Material {
        public String name;
        public int quantity;
    }
}
