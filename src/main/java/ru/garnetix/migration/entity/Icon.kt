/*
 * Wraps one image address read by Gson from url and lets it cross a Parcel as a single nullable
 * string, written by writeToParcel and read back by CREATOR.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An image given by its address, such as a company's background.
 */
class Icon(
    @SerializedName("url") var url: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
            override fun createFromParcel(source: Parcel): Icon {
                // The url may come back null, as it may be null before parcelling.
                return Icon(source.readString())
            }

            override fun newArray(size: Int): Array<Icon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
