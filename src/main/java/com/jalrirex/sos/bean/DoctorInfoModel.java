/*
 * Describes a doctor: the linked UserModel, hospital, title, department, a certification flag with
 * its date, and a free-text comment.
 */
package com.jalrirex.sos.bean;

import java.util.Date;

public class DoctorInfoModel {
    public String id;
    public UserModel user;
    public String hospital;
    public String title;
    public String department;
    public boolean certified;
    public Date certifiedDate;
    public String comment;
}
