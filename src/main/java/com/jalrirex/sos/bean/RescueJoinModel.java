/*
 * Records a user joining, and possibly quitting, a rescue, with both dates.
 */
package com.jalrirex.sos.bean;

import java.util.Date;

public class RescueJoinModel {
    public String id;
    public UserModel user;
    public Date joinedDate;
    public boolean quited;
    public Date quitedDate;
}
