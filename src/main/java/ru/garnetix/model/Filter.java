/*
 * Parcelable search filter holding selected districts, metros and categories, two type toggles, a
 * city, the last coordinates and a sort order. The no-arg constructor and toDefaultInstanceState()
 * fill defaults from Preferences. They sort by "distance" only when location permission is granted
 * and location is enabled, and by "popular" otherwise. isFilterChanged() compares the lists and
 * toggles against those defaults. writeToParcel and the Parcel constructor depend on the same
 * field order.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.garnetix.Garnetix;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.util.PermissionUtils;

public class Filter implements Parcelable {

    /**
     * Set up here because the Parcel constructor skips toDefaultInstanceState() and reads into
     * these existing lists with readTypedList.
     */
    private ArrayList<SimpleItem> districts = new ArrayList<>();
    private ArrayList<SimpleItem> metros = new ArrayList<>();
    private ArrayList<SimpleItem> categories = new ArrayList<>();
    private boolean workerChecked;
    private boolean beautyShopChecked;
    private SimpleItem city;
    private float lat;
    private float lng;
    private String sortType;

    public Filter() {
        toDefaultInstanceState();
    }

    public void clearDistricts() {
        // Clears in place, so a list reference obtained earlier from getDistricts() empties too.
        districts.clear();
    }

    public void clearMetros() {
        metros.clear();
    }

    public void toDefaultInstanceState() {
        sortType = PermissionUtils.isLocationGranted() && Garnetix.isLocationEnabled() ? "distance" : "popular";
        city = Preferences.getInstance().getCity();
        // New lists rather than clear(), so lists handed out earlier by the getters keep their
        // contents.
        districts = new ArrayList<>();
        metros = new ArrayList<>();
        categories = new ArrayList<>();
        beautyShopChecked = true;
        workerChecked = true;
        city = Preferences.getInstance().getCity();
        lat = Preferences.getInstance().getLastLat();
        lng = Preferences.getInstance().getLastLng();
    }

    /**
     * City, coordinates and sortType are not compared, so changing only those reports false; any
     * non-empty list, or either toggle off, reports true.
     */
    public boolean isFilterChanged() {
        if (!metros.isEmpty()) {
            return true;
        } else if (!districts.isEmpty()) {
            return true;
        } else if (!categories.isEmpty()) {
            return true;
        } else if (!workerChecked || !beautyShopChecked) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAllChecked() {
        return workerChecked && beautyShopChecked;
    }

    public boolean isWorkerChecked() {
        return workerChecked;
    }

    public void setWorkerChecked(boolean workerChecked) {
        this.workerChecked = workerChecked;
    }

    public boolean isCompanyChecked() {
        // Reads the same flag that setBeautyShopChecked() writes.
        return beautyShopChecked;
    }

    public void setBeautyShopChecked(boolean beautyShopChecked) {
        this.beautyShopChecked = beautyShopChecked;
    }

    public ArrayList<SimpleItem> getDistricts() {
        // The live list is returned, so a caller that adds to it changes this filter and what
        // isFilterChanged() sees.
        return districts;
    }

    public void setDistricts(ArrayList<SimpleItem> districts) {
        this.districts = districts;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public ArrayList<SimpleItem> getMetros() {
        return metros;
    }

    public void setMetros(ArrayList<SimpleItem> metros) {
        this.metros = metros;
    }

    public String getSortType() {
        return sortType;
    }

    public boolean isDistance() {
        // Case-insensitive match against the value that toDefaultInstanceState() assigns.
        return sortType.equalsIgnoreCase("distance");
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order districts, categories, the two flags as bytes, lat, lng, metros,
        // sortType, city; Filter(Parcel) reads the same sequence, so both must change together.
        dest.writeTypedList(districts);
        dest.writeTypedList(categories);
        dest.writeByte((byte) (workerChecked ? 1 : 0));
        dest.writeByte((byte) (beautyShopChecked ? 1 : 0));
        dest.writeFloat(lat);
        dest.writeFloat(lng);
        dest.writeTypedList(metros);
        dest.writeString(sortType);
        dest.writeParcelable(city, flags);
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    /**
     * Does not call toDefaultInstanceState(), so every field comes from the parcel alone.
     */
    protected Filter(Parcel in) {
        in.readTypedList(districts, SimpleItem.CREATOR);
        in.readTypedList(categories, SimpleItem.CREATOR);
        this.workerChecked = in.readByte() != 0;
        this.beautyShopChecked = in.readByte() != 0;
        this.lat = in.readFloat();
        this.lng = in.readFloat();
        in.readTypedList(metros, SimpleItem.CREATOR);
        this.sortType = in.readString();
        // SimpleItem's class loader is passed so the parcel can resolve the stored city's class.
        this.city = in.readParcelable(SimpleItem.class.getClassLoader());
    }

    public SimpleItem getCity() {
        return city;
    }

    public void setCity(SimpleItem city) {
        this.city = city;
    }

    public ArrayList<SimpleItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SimpleItem> categories) {
        this.categories = categories;
    }
}
