/*
 * Carries a currency's id, short sign and title as Gson reads them, and lets the object cross a
 * Parcel as three nullable strings.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A price currency: abbr is the short sign shown after amounts.
 */
class Currency(
    @SerializedName("id") var id: String? = null,
    @SerializedName("abbr") var abbr: String? = null,
    @SerializedName("title") var title: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // The order must match CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(abbr)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Currency> = object : Parcelable.Creator<Currency> {
            override fun createFromParcel(source: Parcel): Currency {
                // Kotlin evaluates arguments left to right, so the three reads land in id, abbr
                // and title, the order writeToParcel wrote them.
                return Currency(source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<Currency?> {
                // Gives a null-filled array of the requested size for the framework to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
