package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One call for help. Filled by Gson from the server, and Parcelable so screens can hand it on;
 * the parcel carries every field. Dates travel as millisecond longs with 0 as the null marker.
 */
public class RescueModel implements Parcelable {
    public String id;
    public String imGroupId;
    public String username;
    public UserModel caller;
    public SaviourModel[] saviours;
    public String address;
    public String latitude;
    public String longitude;
    public Date createdDate;
    /**
     * OPENED, FINISHED, CANCELLED or EXPIRED.
     */
    public String status;

    public RescueModel() {}

    /**
     * Must mirror writeToParcel field for field, in the same order.
     */
    public RescueModel(Parcel in) {
        this.id = in.readString();
        this.imGroupId = in.readString();
        this.username = in.readString();
        this.caller = in.readParcelable(UserModel.class.getClassLoader());
        // SaviourModel.CREATOR is raw, so the typed array comes back as Object[] statically; its
        // runtime type is SaviourModel[] (made by the creator's newArray).
        this.saviours = (SaviourModel[]) in.createTypedArray(SaviourModel.CREATOR);
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        long createdDateTicks = in.readLong();
        this.createdDate = createdDateTicks == 0 ? null : new Date(createdDateTicks);
        this.status = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public String getUsername() {
        return username;
    }

    public UserModel getCaller() {
        return caller;
    }

    /**
     * Never null: a rescue nobody has joined yet has no saviours in its JSON.
     */
    public SaviourModel[] getSaviours() {
        return saviours != null ? saviours : new SaviourModel[0];
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "RescueModel{id=" + id + ", imGroupId=" + imGroupId + ", status=" + status + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imGroupId);
        dest.writeString(this.username);
        dest.writeParcelable(this.caller, flags);
        dest.writeTypedArray(this.saviours, flags);
        dest.writeString(this.address);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeLong(this.createdDate != null ? this.createdDate.getTime() : 0);
        dest.writeString(this.status);
    }

    public static final Creator<RescueModel> CREATOR = new Creator<RescueModel>() {
        @Override
        public RescueModel createFromParcel(Parcel source) {
            return new RescueModel(source);
        }

        @Override
        public RescueModel[] newArray(int size) {
            return new RescueModel[size];
        }
    };
}
