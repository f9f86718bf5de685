package com.jalrirex.sos.bean;

/**
 * Summary of a finished call for help, as SosFinishDialog shows it.
 */
public class SosInfo {
    public String name;
    public String time;
    public String address;
    public String duration;
    public String participants;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDuration() {
        return duration;
    }

    public String getParticipants() {
        return participants;
    }
}
