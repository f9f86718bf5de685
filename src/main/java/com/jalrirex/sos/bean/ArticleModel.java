/*
 * Holds an article's text, links, counters, draft flag and two timestamps, and carries them across
 * Android components as a Parcelable. The Parcel constructor must read in the same order
 * writeToParcel writes. Dates travel as epoch milliseconds, with 0 standing for a null Date.
 */
package com.jalrirex.sos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ArticleModel implements Parcelable {
    public String id;
    public String title;
    public String content;
    public String coverImageUrl;
    public String excerpt;
    public String url;
    public int viewCount;
    public int likeCount;
    public int bookmarkCount;
    public int commentCount;
    public boolean draft;
    public Date publishedDate;
    public Date modifiedDate;

    public ArticleModel() {}

    /**
     * Reverses writeToParcel field by field; a zero timestamp becomes null, so a Date at exactly
     * epoch millisecond 0 also comes back as null.
     */
    public ArticleModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.coverImageUrl = in.readString();
        this.excerpt = in.readString();
        this.url = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.bookmarkCount = in.readInt();
        this.commentCount = in.readInt();
        // Only 1 means true here, matching the 1 or 0 that writeToParcel emits.
        this.draft = in.readInt() == 1;
        long publishedDateTicks = in.readLong();
        this.publishedDate = publishedDateTicks == 0 ? null : new Date(publishedDateTicks);
        long modifiedDateTicks = in.readLong();
        this.modifiedDate = modifiedDateTicks == 0 ? null : new Date(modifiedDateTicks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.excerpt);
        dest.writeString(this.url);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.bookmarkCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.draft ? 1 : 0);
        // For example, a Date of 1500000000000 ms is written as that long, and a null date is
        // written as 0.
        dest.writeLong(this.publishedDate != null ? this.publishedDate.getTime() : 0);
        dest.writeLong(this.modifiedDate != null ? this.modifiedDate.getTime() : 0);
    }

    /**
     * Called by the platform to rebuild an ArticleModel or to allocate an array of null slots.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ArticleModel createFromParcel(Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
}
