package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One price of a certificate template: a fixed amount (priceFrom) or, for a free amount, the
 * range priceFrom..maxPrice. uIPrice is the server's display text of the amount.
 */
public class TemplatePrice implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("price_from")
    private double priceFrom;

    @SerializedName("max_price")
    private double maxPrice;

    @SerializedName("discount_absolute")
    private double discountAbsolute;

    @SerializedName("price_with_discount")
    private Double priceWithDiscount;

    /**
     * A public field, so that Kotlin reads it as uIPrice (a getter would be seen as uiPrice).
     */
    @SerializedName("ui_price")
    public String uIPrice;

    public int getId() {
        return id;
    }

    public double getPriceFrom() {
        return priceFrom;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getDiscountAbsolute() {
        return discountAbsolute;
    }

    public Double getPriceWithDiscount() {
        return priceWithDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeDouble(this.priceFrom);
        dest.writeDouble(this.maxPrice);
        dest.writeDouble(this.discountAbsolute);
        dest.writeValue(this.priceWithDiscount);
        dest.writeString(this.uIPrice);
    }

    protected TemplatePrice(Parcel in) {
        this.id = in.readInt();
        this.priceFrom = in.readDouble();
        this.maxPrice = in.readDouble();
        this.discountAbsolute = in.readDouble();
        this.priceWithDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.uIPrice = in.readString();
    }

    public static final Parcelable.Creator<TemplatePrice> CREATOR = new Parcelable.Creator<TemplatePrice>() {
        @Override
        public TemplatePrice createFromParcel(Parcel source) {
            return new TemplatePrice(source);
        }

        @Override
        public TemplatePrice[] newArray(int size) {
            return new TemplatePrice[size];
        }
    };
}
