/*
 * A user inside rescues, saviours and volunteers, filled by Gson from the server. Parcel round
 * trip: writeToParcel writes the five strings in a fixed order, the Parcel constructor reads them
 * back in that order, and CREATOR is how a Parcel rebuilds the object. RescueModel relies on this
 * when it reads its caller with readParcelable.
 */
package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server describes one inside rescues, saviours and volunteers. Parcelable because
 * it travels inside SaviourModel and RescueModel.
 */
public class UserModel implements Parcelable {
    public String id;
    public String username;
    public String fullName;
    public String avatarUrl;
    public String mobile;

    public UserModel() {}

    /**
     * Reads in the order writeToParcel writes.
     */
    public UserModel(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.fullName = in.readString();
        this.avatarUrl = in.readString();
        this.mobile = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.fullName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.mobile);
    }

    /**
     * Android finds this by its exact name, CREATOR, when it reads a UserModel from a Parcel.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
