/*
 * Volunteer record that can be passed between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, status, three
 * dates, then user. Changing one side without the other corrupts every field that follows.
 */
package com.tencent.qcloud.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 志愿者数据
 */
public class SaviourModel implements Parcelable {

    public String         id;
    public UserModel      user;
    public String         status;
    public Date           joinedDate;
    public Date           quitedDate;
    public Date           notifiedDate;

    public SaviourModel() {}

    public SaviourModel(Parcel in) {
        id = in.readString();
        status = in.readString();
        long tmpJoinedDate = in.readLong();
        // Zero stands for a missing date, so a date at the epoch itself also reads back as null.
        joinedDate = tmpJoinedDate == 0 ? null : new Date(tmpJoinedDate);
        long tmpQuitedDate = in.readLong();
        quitedDate = tmpQuitedDate == 0 ? null : new Date(tmpQuitedDate);
        long tmpNotifiedDate = in.readLong();
        notifiedDate = tmpNotifiedDate == 0 ? null : new Date(tmpNotifiedDate);
        // The user is nested last and read with UserModel's class loader.
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        // Dates travel as epoch milliseconds.
        dest.writeLong(joinedDate != null ? joinedDate.getTime() : 0);
        dest.writeLong(quitedDate != null ? quitedDate.getTime() : 0);
        dest.writeLong(notifiedDate != null ? notifiedDate.getTime() : 0);
        dest.writeParcelable(user, flags);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SaviourModel createFromParcel(Parcel in) {
            return new SaviourModel(in);
        }

        public SaviourModel[] newArray(int size) {
            return new SaviourModel[size];
        }
    };
}
