/*
 * Parcelable id-and-text pair, built either directly or from a JSON object, and used by Filter for
 * its districts, metros, categories and city.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import ru.garnetix.http.json.JSON;

public class SimpleItem implements Parcelable {

    private String value;
    private int id;

    public SimpleItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public SimpleItem(JSON json) {
        // Prefers the "name" key and falls back to "title" only when "name" is absent; "id" is
        // read either way.
        if (!json.contains("name")) {
            this.value = json.getString("title");
        } else {
            this.value = json.getString("name");
        }
        this.id = json.getInt("id");
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first and the text second; SimpleItem(Parcel) reads them back in that order.
        dest.writeInt(this.id);
        dest.writeString(this.value);
    }

    protected SimpleItem(Parcel in) {
        this.id = in.readInt();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<SimpleItem> CREATOR = new Parcelable.Creator<SimpleItem>() {
        @Override
        public SimpleItem createFromParcel(Parcel source) {
            return new SimpleItem(source);
        }

        @Override
        public SimpleItem[] newArray(int size) {
            return new SimpleItem[size];
        }
    };

}
