/*
 * Holds a chat member's account id, username, full name and avatar URL in public fields. It writes
 * them to and reads them from a Parcel, so the model can be passed between Android components.
 */
package com.tencent.qcloud.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a rescue chat, as the chat screen knows it.
 */
public class UserModel implements Parcelable {

    public String id;
    public String username;
    public String fullName;
    public String avatarUrl;

    public UserModel() {}

    /**
     * Reads in the order writeToParcel writes.
     */
    public UserModel(Parcel in) {
        // Each readString pairs with a writeString in writeToParcel; adding or reordering a field
        // on only one side shifts every later field.
        id = in.readString();
        username = in.readString();
        fullName = in.readString();
        avatarUrl = in.readString();
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public int describeContents() {
        // 0 means none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(avatarUrl);
    }

    /**
     * The Parcelable framework finds this static CREATOR field by name to rebuild the object;
     * newArray only makes an empty array of the given size.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
