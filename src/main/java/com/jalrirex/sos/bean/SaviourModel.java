/*
 * Describes one participant with status, rating, review, three timestamps and a nested UserModel,
 * and moves it between Android components as a Parcelable. Reading must mirror writing step for
 * step. Dates travel as epoch milliseconds with 0 marking null, and the user travels as a nested
 * Parcelable.
 */
package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SaviourModel implements Parcelable {
    public String id;
    public String status;
    public int rating;
    public String review;
    public Date joinedDate;
    public Date quitedDate;
    public Date notifiedDate;
    public UserModel user;

    public SaviourModel() {}

    public SaviourModel(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.rating = in.readInt();
        this.review = in.readString();
        long joinedDateTicks = in.readLong();
        this.joinedDate = joinedDateTicks == 0 ? null : new Date(joinedDateTicks);
        long quitedDateTicks = in.readLong();
        this.quitedDate = quitedDateTicks == 0 ? null : new Date(quitedDateTicks);
        long notifiedDateTicks = in.readLong();
        this.notifiedDate = notifiedDateTicks == 0 ? null : new Date(notifiedDateTicks);
        // Uses UserModel's class loader so the nested Parcelable's class can be found while
        // unparceling.
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeInt(this.rating);
        dest.writeString(this.review);
        dest.writeLong(this.joinedDate != null ? this.joinedDate.getTime() : 0);
        dest.writeLong(this.quitedDate != null ? this.quitedDate.getTime() : 0);
        dest.writeLong(this.notifiedDate != null ? this.notifiedDate.getTime() : 0);
        // Writes the nested user last, matching the read order, and passes the same flags on.
        dest.writeParcelable(this.user, flags);
    }

    /**
     * Platform hook that rebuilds a SaviourModel or allocates an array of null entries.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SaviourModel createFromParcel(Parcel source) {
            return new SaviourModel(source);
        }

        @Override
        public SaviourModel[] newArray(int size) {
            return new SaviourModel[size];
        }
    };
}
