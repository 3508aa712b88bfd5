/*
 * Carries three strings that Gson fills from the JSON keys discount, bonuses and balance. Parcel
 * writes and reads them in that same order, so the object can be put into a Bundle or Intent and
 * rebuilt from it.
 */
package ru.garnetix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a company holds for the signed-in client: discount, bonuses and balance, as the server
 * words them.
 */
public class ClientInfo implements Parcelable {

    @SerializedName("discount")
    private String discount;
    @SerializedName("bonuses")
    private String bonuses;
    @SerializedName("balance")
    private String balance;

    /**
     * Reads in the order writeToParcel writes; a null field travels as null because writeString
     * and readString carry null.
     */
    protected ClientInfo(Parcel in) {
        this.discount = in.readString();
        this.bonuses = in.readString();
        this.balance = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match ClientInfo(Parcel).
        dest.writeString(this.discount);
        dest.writeString(this.bonuses);
        dest.writeString(this.balance);
    }

    public static final Parcelable.Creator<ClientInfo> CREATOR = new Parcelable.Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel source) {
            return new ClientInfo(source);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            // Returns an array of nulls for the Parcel code to fill.
            return new ClientInfo[size];
        }
    };
}
