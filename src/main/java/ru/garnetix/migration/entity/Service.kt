/*
 * Describes a bookable service built three ways: by Gson, by the secondary constructor from the
 * project's JSON object, or by CREATOR from a Parcel. The JSON constructor reads id, name, price
 * and duration from the object and takes the category from the caller. The parcel carries all six
 * fields, category included, so a service keeps its category across a Parcel, as inside an Entry's
 * services list.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.garnetix.http.json.JSON

/**
 * A bookable service. categoryId and categoryName name the category it is listed under; 0 and ""
 * when it is listed under none, as in a worker's list.
 */
class Service(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("duration") val duration: Int = 0,
    val categoryId: Int = 0,
    val categoryName: String? = null
) : Parcelable {

    constructor(json: JSON, categoryId: Int, categoryName: String) : this(
            json.getInt("id"),
            json.getString("name"),
            json.getString("price"),
            json.getInt("duration"),
            categoryId,
            categoryName)

    override fun describeContents(): Int {
        return 0
    }

    // The order must match CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(price)
        dest.writeInt(duration)
        dest.writeInt(categoryId)
        dest.writeString(categoryName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
            override fun createFromParcel(source: Parcel): Service {
                // The six reads follow the six writes one for one; reading an int where a string
                // was written would misplace every later field.
                return Service(
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<Service?> {
                return arrayOfNulls(size)
            }
        }
    }
}
