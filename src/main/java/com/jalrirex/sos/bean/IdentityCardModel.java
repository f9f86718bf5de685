/*
 * Links a UserModel to an identity card status and the URL of an uploaded file.
 */
package com.jalrirex.sos.bean;

public class IdentityCardModel {
    public UserModel user;
    public String status;
    public Upload upload;

    /**
     * A null status yields false; "Verified" or "VERIFIED" both yield true.
     */
    public boolean isVerified(){
        return status != null && status.equalsIgnoreCase("VERIFIED");
    }

    public static class Upload {
        public String url;
    }
}
