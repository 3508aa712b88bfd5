/*
 * Holds a company's custom words for services, resources and groups as Gson reads them, and passes
 * all six through a Parcel. writeToParcel writes singular then plural for service, resource and
 * group, and CREATOR reads six strings back into the constructor in that order. As all six are
 * strings, a change in order on one side would not fail but would put words in the wrong fields,
 * such as the plural where the singular is wanted.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A company's own words for its services, resources (workers) and groups, singular and plural.
 * A null title means the app's default word.
 */
class Titles(
    @SerializedName("service") var service: String? = null,
    @SerializedName("services") var services: String? = null,
    @SerializedName("resource") var resource: String? = null,
    @SerializedName("resources") var resources: String? = null,
    @SerializedName("group") var group: String? = null,
    @SerializedName("groups") var groups: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // The order must match CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(service)
        dest.writeString(services)
        dest.writeString(resource)
        dest.writeString(resources)
        dest.writeString(group)
        dest.writeString(groups)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Titles> = object : Parcelable.Creator<Titles> {
            override fun createFromParcel(source: Parcel): Titles {
                return Titles(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<Titles?> {
                return arrayOfNulls(size)
            }
        }
    }
}
