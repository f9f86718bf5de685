/*
 * Carries a page to show in WebviewActivity between screens. writeToParcel writes title, url and
 * content in that order, and the Parcel constructor reads them back in the same order. CREATOR is
 * what Android uses to rebuild it.
 */
package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What WebviewActivity shows: a title, a url and an optional content.
 */
public class WebViewModel implements Parcelable {
    public String title;
    public String url;
    public String content;

    /**
     * Any of the three may be null; writeString and readString carry a null String through the
     * parcel.
     */
    public WebViewModel(String title, String url, String content) {
        this.title = title;
        this.url = url;
        this.content = content;
    }

    /**
     * The order must match writeToParcel, or title and url would swap without any error.
     */
    public WebViewModel(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.content);
    }

    /**
     * Android finds this by its exact name, CREATOR, when it reads the model from a Parcel.
     */
    public static final Creator<WebViewModel> CREATOR = new Creator<WebViewModel>() {
        @Override
        public WebViewModel createFromParcel(Parcel source) {
            return new WebViewModel(source);
        }

        @Override
        public WebViewModel[] newArray(int size) {
            return new WebViewModel[size];
        }
    };
}
