/*
 * Carries one booked visit as Gson reads it, with defaults for missing fields, and lets it cross a
 * Parcel. writeToParcel and CREATOR walk id, service name, begin, end, worker, services, remind
 * and comment in that one order. Services go as a typed list through Service's own Parcelable
 * code, so a change to Service's parcel layout reaches Entry too.
 */
package ru.garnetix.migration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One booked visit: a worker's services from timeBegin to timeEnd (epoch milliseconds). An id of 0
 * means the entry is not stored on the server yet.
 */
class Entry(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("service_name") val serviceName: String = "",
    @SerializedName("time_begin") val timeBegin: Long = 0,
    @SerializedName("time_end") val timeEnd: Long = 0,
    @SerializedName("master_id") val workerID: Int = 0,
    @SerializedName("services") val services: ArrayList<Service> = ArrayList(),
    @SerializedName("remind") val remind: Boolean = false,
    @SerializedName("comment") val comment: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // The order must match CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(serviceName)
        dest.writeLong(timeBegin)
        dest.writeLong(timeEnd)
        dest.writeInt(workerID)
        dest.writeTypedList(services)
        // remind goes as an int, 1 or 0, and reads back as true for any non-zero value.
        dest.writeInt(if (remind) 1 else 0)
        dest.writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Entry> = object : Parcelable.Creator<Entry> {
            override fun createFromParcel(source: Parcel): Entry {
                // The !! on serviceName and services hold because writeToParcel never writes
                // either as null; a parcel made any other way with a null there would throw here.
                return Entry(
                        id = source.readLong(),
                        serviceName = source.readString()!!,
                        timeBegin = source.readLong(),
                        timeEnd = source.readLong(),
                        workerID = source.readInt(),
                        services = source.createTypedArrayList(Service.CREATOR)!!,
                        remind = source.readInt() != 0,
                        comment = source.readString())
            }

            override fun newArray(size: Int): Array<Entry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
