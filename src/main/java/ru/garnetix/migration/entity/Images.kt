/*
 * Holds the thumbnail and original addresses of a picture as Gson reads them from thumb and
 * origin, and passes them through a Parcel. The two strings are written small then big, and
 * CREATOR's constructor call reads them in that same order, so swapping either side would swap the
 * two sizes.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The two sizes of a picture: the thumbnail (small) and the original (big).
 */
class Images(
    @SerializedName("thumb") var smallImage: String? = null,
    @SerializedName("origin") var bigImage: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // The order must match CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(smallImage)
        dest.writeString(bigImage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Images> = object : Parcelable.Creator<Images> {
            override fun createFromParcel(source: Parcel): Images {
                return Images(source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<Images?> {
                return arrayOfNulls(size)
            }
        }
    }
}
