/*
 * Describes a stored emergency contact; the nested Add class has the same fields except id.
 */
package com.jalrirex.sos.bean;

import com.google.gson.annotations.SerializedName;

public class EmergencyContactModel {
    public String id;
    public String username;
    public String contactName;
    public String mobile;
    public String phone;
    public String address;
    public String relationship;
    /**
     * The JSON key "default" is a Java keyword, so it maps to isDefault.
     */
    @SerializedName("default")
    public boolean isDefault;

    public static class Add {
        public String username;
        public String contactName;
        public String mobile;
        public String phone;
        public String address;
        public String relationship;
        @SerializedName("default")
        public boolean isDefault;
    }
}
