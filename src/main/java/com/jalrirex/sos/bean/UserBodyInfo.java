/*
 * Holds blood type, weight, height, allergies, conditions and medications, all as free text.
 */
package com.jalrirex.sos.bean;

public class UserBodyInfo {

    public String bloodType;
    public String weight;
    public String height;
    public String allergies;
    public String medicalConditions;
    public String medications;
}
