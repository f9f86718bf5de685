/*
 * Describes one hospital with twenty-three String fields and one boolean, and lets Android pass it
 * between components as a Parcelable. A Parcel carries values by position, not by name, so the
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order. CREATOR
 * is the hook the platform calls to rebuild instances and arrays.
 */
package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AroundHospitalModel implements Parcelable {
    public String id;
    public String name;
    public String alias;
    public boolean yibao;
    public String province;
    public String city;
    public String district;
    public String address;
    public String zipCode;
    public String phone;
    public String fax;
    public String level;
    public String capabilities;
    public String mainDepartments;
    public String mode;
    public String website;
    public String email;
    /**
     * Coordinates and distance are kept as text; nothing in this class parses or range-checks
     * them.
     */
    public String longitude;
    public String latitude;
    public String pictureUrl;
    public String route;
    public String introduction;
    public String detailsUrl;
    public String distance;

    /**
     * Leaves every String null and yibao false; callers set the public fields directly.
     */
    public AroundHospitalModel() {}

    /**
     * Reads values back in the order writeToParcel wrote them; adding or moving a field on only
     * one side shifts every later value into the wrong field.
     */
    public AroundHospitalModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.alias = in.readString();
        // Any nonzero int becomes true, which matches the 1 or 0 that writeToParcel emits for
        // yibao.
        this.yibao = in.readInt() != 0;
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.address = in.readString();
        this.zipCode = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.level = in.readString();
        this.capabilities = in.readString();
        this.mainDepartments = in.readString();
        this.mode = in.readString();
        this.website = in.readString();
        this.email = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.pictureUrl = in.readString();
        this.route = in.readString();
        this.introduction = in.readString();
        this.detailsUrl = in.readString();
        this.distance = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        // yibao travels as int 1 for true and 0 for false.
        dest.writeInt(this.yibao ? 1 : 0);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.address);
        dest.writeString(this.zipCode);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.level);
        dest.writeString(this.capabilities);
        dest.writeString(this.mainDepartments);
        dest.writeString(this.mode);
        dest.writeString(this.website);
        dest.writeString(this.email);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.route);
        dest.writeString(this.introduction);
        dest.writeString(this.detailsUrl);
        dest.writeString(this.distance);
    }

    /**
     * Platform entry point for unparceling; newArray only allocates, leaving every slot null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AroundHospitalModel createFromParcel(Parcel source) {
            return new AroundHospitalModel(source);
        }

        @Override
        public AroundHospitalModel[] newArray(int size) {
            return new AroundHospitalModel[size];
        }
    };
}
