/*
 * Holds a certificate template's price settings, display texts, currency, fixed prices and
 * backgrounds as Gson reads them, and passes the whole tree through a Parcel. setPrice keeps price
 * and its display text uIPrice together, reading the currency set at that moment. writeToParcel
 * and the protected Parcel constructor walk the same nine fields in one order, handing currency,
 * prices and backgrounds to their own Parcelable code; Backgrounds does the same for its default
 * picture and list.
 */
package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.garnetix.migration.entity.Currency;

/**
 * A certificate template as the server sends it. priceType 1 offers the fixed prices of
 * getPrices(); any other type takes a free amount. uIPrice, uIUsedFor and uIDateTo are public
 * fields, so that Kotlin reads them under these names (getters would be seen as uiPrice etc.).
 */
public class CertificateTemplateForm implements Parcelable {

    @SerializedName("price_type")
    private int priceType;

    @SerializedName("price")
    private String price;

    @SerializedName("ui_price")
    public String uIPrice;

    @SerializedName("ui_used_for")
    public String uIUsedFor;

    @SerializedName("ui_date_to")
    public String uIDateTo;

    @SerializedName("show_text")
    private boolean showText;

    @SerializedName("currency")
    private Currency currency;

    @SerializedName("prices")
    private List<TemplatePrice> prices;

    @SerializedName("backgrounds")
    private Backgrounds backgrounds;

    public String getPrice() {
        return price;
    }

    /**
     * Also shows the amount as uIPrice, with the currency sign as prices are shown elsewhere.
     */
    public void setPrice(String price) {
        this.price = price;
        // With price "500" and a currency whose abbr is "rub", uIPrice becomes "500 rub"; with no
        // currency set it is just "500".
        this.uIPrice = currency == null ? price : price + " " + currency.getAbbr();
    }

    public List<TemplatePrice> getPrices() {
        return prices;
    }

    public int getPriceType() {
        return priceType;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Changing the currency leaves uIPrice as it was; only setPrice rebuilds it, so call setPrice
     * after setCurrency for the new sign to show.
     */
    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Backgrounds getBackgrounds() {
        return backgrounds;
    }

    /**
     * Whether the texts are drawn over the certificate picture.
     */
    public boolean showText() {
        return showText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priceType);
        dest.writeString(this.price);
        dest.writeString(this.uIPrice);
        dest.writeString(this.uIUsedFor);
        dest.writeString(this.uIDateTo);
        // showText goes as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.showText ? (byte) 1 : (byte) 0);
        // writeParcelable also records the object's class, which readParcelable uses with the
        // given class loader; a null currency is written and read back as null.
        dest.writeParcelable(this.currency, flags);
        dest.writeTypedList(this.prices);
        dest.writeParcelable(this.backgrounds, flags);
    }

    protected CertificateTemplateForm(Parcel in) {
        this.priceType = in.readInt();
        this.price = in.readString();
        this.uIPrice = in.readString();
        this.uIUsedFor = in.readString();
        this.uIDateTo = in.readString();
        this.showText = in.readByte() != 0;
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        // A prices list written as null comes back null, not empty.
        this.prices = in.createTypedArrayList(TemplatePrice.CREATOR);
        this.backgrounds = in.readParcelable(Backgrounds.class.getClassLoader());
    }

    public static final Parcelable.Creator<CertificateTemplateForm> CREATOR = new Parcelable.Creator<CertificateTemplateForm>() {
        @Override
        public CertificateTemplateForm createFromParcel(Parcel source) {
            return new CertificateTemplateForm(source);
        }

        @Override
        public CertificateTemplateForm[] newArray(int size) {
            return new CertificateTemplateForm[size];
        }
    };

    /**
     * The template's default background and the list to choose from.
     */
    public static class Backgrounds implements Parcelable {

        /**
         * The JSON key is a Java keyword, so the field takes another name and SerializedName maps
         * it.
         */
        @SerializedName("default")
        private BackgroundCertificate defaultBackground;

        @SerializedName("list")
        private List<BackgroundCertificate> list;

        public BackgroundCertificate getDefault() {
            return defaultBackground;
        }

        public List<BackgroundCertificate> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The default picture goes before the list, the order the Parcel constructor reads
            // them.
            dest.writeParcelable(this.defaultBackground, flags);
            dest.writeTypedList(this.list);
        }

        protected Backgrounds(Parcel in) {
            this.defaultBackground = in.readParcelable(BackgroundCertificate.class.getClassLoader());
            this.list = in.createTypedArrayList(BackgroundCertificate.CREATOR);
        }

        public static final Parcelable.Creator<Backgrounds> CREATOR = new Parcelable.Creator<Backgrounds>() {
            @Override
            public Backgrounds createFromParcel(Parcel source) {
                return new Backgrounds(source);
            }

            @Override
            public Backgrounds[] newArray(int size) {
                return new Backgrounds[size];
            }
        };
    }
}
