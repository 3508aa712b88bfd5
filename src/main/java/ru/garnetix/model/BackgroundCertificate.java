/*
 * Holds one background image address that Gson sets from image_url straight into the private
 * field, and passes it through a Parcel. The protected Parcel constructor is the only constructor
 * and is reached through CREATOR, which reads back the single string writeToParcel writes.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One background picture a certificate template can be shown on.
 */
public class BackgroundCertificate implements Parcelable {

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
    }

    protected BackgroundCertificate(Parcel in) {
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<BackgroundCertificate> CREATOR = new Parcelable.Creator<BackgroundCertificate>() {
        @Override
        public BackgroundCertificate createFromParcel(Parcel source) {
            return new BackgroundCertificate(source);
        }

        @Override
        public BackgroundCertificate[] newArray(int size) {
            return new BackgroundCertificate[size];
        }
    };
}
