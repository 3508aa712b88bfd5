/*
 * Worker model built from JSON and passed between components as a Parcelable. The one-argument
 * constructor takes the id from the JSON and leaves serviceList unset. The two-argument
 * constructor takes an outside id and parses the "services" array into Service objects. Both then
 * call init() for the remaining text fields, favourite flag and service count.
 * getPopularServices() returns at most the first five parsed services, and the Parcel methods
 * write and read the fields in one matching order.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.garnetix.http.json.JSON;
import ru.garnetix.http.json.JSONArray;
import ru.garnetix.migration.entity.Service;

public class Worker implements Parcelable {

    private int id;
    private String username;
    private String name;
    private String phone;
    private String post;
    private String category;
    private int services;
    private ArrayList<Service> serviceList;
    protected String thumb;
    private boolean isFavorites;
    private String description;

    public Worker(JSON json) {

        // serviceList is not set on this path, so getPopularServices() cannot be used on a Worker
        // built here.
        this.id = json.getInt("id");
        init(json);
    }

    public Worker(JSON json, int id) {
        this.id = id;
        // Parsed before init(), which reads the scalar fields from the same object.
        this.serviceList = parseServices(json.getArray("services"));
        init(json);
    }

    /**
     * Copies the first five entries, or all of them when there are fewer; e.g. 8 services give
     * indices 0–4 and 3 give all 3.
     */
    public ArrayList<Service> getPopularServices() {

        // A new list, so callers can change the result without touching the stored services.
        ArrayList<Service> serviceList = new ArrayList<>();

        int max = 5;
        if (this.serviceList.size() < 5) {
            max = this.serviceList.size();
        }

        for (int i = 0; i < max; i++) {

            serviceList.add(this.serviceList.get(i));
        }

        return serviceList;
    }

    /**
     * Public, so it can be called again to refresh every field except id and serviceList.
     */
    public void init(JSON json) {
        this.category = json.getString("category");
        this.phone = json.getString("phone");
        this.description = json.getString("description");
        this.username = json.getString("username");
        this.post = json.getString("post");
        this.isFavorites = json.getBoolean("infav");
        this.name = json.getString("name");
        this.thumb = json.getString("image");
        this.services = json.getInt("services");
    }

    private ArrayList<Service> parseServices(JSONArray array) {

        ArrayList<Service> list = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            list.add(new Service(array.getJSONObject(i),0, ""));
        }

        return list;
    }

    public int getID() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getServices() {
        return services;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPost() {
        return post;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isFavorites() {
        return isFavorites;
    }

    public void setFavorites(boolean favorites) {
        isFavorites = favorites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match Worker(Parcel).
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.post);
        dest.writeString(this.category);
        dest.writeString(this.thumb);
        // writeList stores each Service by its runtime type; the constructor below reads it with
        // Service's class loader to rebuild the elements.
        dest.writeList(this.serviceList);
        // The boolean goes as a byte, 1 or 0, and is read back as true for any nonzero value.
        dest.writeByte(this.isFavorites ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeInt(this.services);
    }

    protected Worker(Parcel in) {
        this.id = in.readInt();
        this.username = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.post = in.readString();
        this.category = in.readString();
        this.thumb = in.readString();
        this.serviceList = in.readArrayList(Service.class.getClassLoader());
        this.isFavorites = in.readByte() != 0;
        this.description = in.readString();
        this.services = in.readInt();
    }

    public static Parcelable.Creator<Worker> CREATOR = new Parcelable.Creator<Worker>() {
        @Override
        public Worker createFromParcel(Parcel source) {
            return new Worker(source);
        }

        @Override
        public Worker[] newArray(int size) {
            return new Worker[size];
        }
    };

    public boolean hasDescription() {
        // A null or empty description both count as none.
        return description == null ? false : !description.isEmpty();
    }

    public String getDescription() {
        return description;
    }
}
