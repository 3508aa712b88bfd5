/*
 * Holds one URL string that Gson fills from the "url" key and that Android can pass between
 * components as a Parcelable. writeToParcel writes the string, the Parcel constructor reads it
 * back, and CREATOR builds instances for the framework.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A web address belonging to a company.
 */
public class Link implements Parcelable {

    @SerializedName("url")
    private String url;

    public Link(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A null url round-trips as null through
     * writeString and readString.
     */
    protected Link(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
