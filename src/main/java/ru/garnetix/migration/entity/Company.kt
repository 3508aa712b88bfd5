/*
 * Holds one company or freelance worker, with Gson SerializedName keys for its JSON fields, and
 * turns those fields into display values: a map marker, an address line, schedule text, distance
 * text and a formatted rating. The JSON fields alone leave address, range and links unset or
 * inconsistent; init() derives all three, and it computes range through the marker property and
 * the position saved in Preferences. writeToParcel and Creator.createFromParcel form one pair that
 * must keep the same field order. addRating and removeRating keep rating as the mean over
 * reviewsCount and update both fields together.
 */
package ru.garnetix.migration.entity

import android.location.Location
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Html

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.text.DecimalFormat

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.entity.ClientInfo
import ru.garnetix.entity.Schedule
import ru.garnetix.migration.data.Api
import ru.garnetix.model.Link
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.AmPmUtils
import ru.garnetix.util.DateUtil

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and a field created through it keeps its default when its key is absent. The rating field
 * accepts "rating" or "ratings", and isMaster accepts "isMaster" or "is_freelancer".
 */
@Suppress("unused")
class Company(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("link") var link: String? = null,
    @SerializedName("name") var name: String = "",
    @SerializedName("phones") var phones: ArrayList<String> = ArrayList(),
    @SerializedName("lat") var latitude: String? = null,

    @SerializedName("background") var background: Icon? = null,
    @SerializedName("lng") var longitude: String? = null,
    @SerializedName("image") var images: Images? = null,
    @SerializedName("schedule") var schedules: String? = null,
    @SerializedName("mindate") var mindate: String? = "",

    @SerializedName("infav") var isFavorites: Boolean = false,
    @SerializedName("master_id") var workerID: Int = 0,
    @SerializedName(value = "rating", alternate = ["ratings"]) var rating: Float = 0f,
    @SerializedName("reviewsCount") var reviewsCount: Int = 0,
    @SerializedName("description") var description: String? = null,
    @SerializedName("currency") var currency: Currency? = null,
    @SerializedName("message") private var canSendMessage: Boolean = false,

    @SerializedName("address") var address: String? = null,
    @SerializedName("client_info") var clientInfo: ClientInfo? = null,
    @SerializedName("group_services") var isGroupServiceEnabled: Boolean = false,
    @SerializedName(value = "isMaster", alternate = ["is_freelancer"]) var isMaster: Boolean = false,

    /*COMPANY ADRESS */
    @SerializedName("house") var house: String? = null,
    @SerializedName("street") var street: String? = null,
    @SerializedName("city") var city: String? = null,

    @SerializedName("categories") var categories: ArrayList<String> = ArrayList(),
    @SerializedName("links") var links: ArrayList<Link> = ArrayList(),
    @SerializedName("features") var features: ArrayList<String> = ArrayList(),

    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("warning") var warning: String? = "",
    @SerializedName("titles") var titles: Titles? = null
) : Parcelable {

    // Set only through setWorker and not written to the parcel, so a copy rebuilt by Creator has
    // it false; rangeMeters and isVip are not parcelled either.
    private var isWorker = false
    // Whole metres, truncated from the double given to range, so 1234.9 is stored as 1234.
    private var rangeMeters: Int = 0
    var range: Double
        get() = rangeMeters.toDouble()
        set(range) {
            rangeMeters = range.toInt()
        }
    var isVip = false

    fun setWorker(worker: Boolean) {
        isWorker = worker
    }

    fun isWorker(): Boolean {
        // True if any of three sources says so: the local flag, the isMaster key, or a nonzero
        // master_id.
        return isWorker || isMaster || workerID != 0
    }

    // name may contain HTML tags or entities; fromHtml reduces it to plain text, and API 24 and
    // later need the mode flag.
    val companyName: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(name).toString()
        }

    // Rebuilt on every read, so each access parses both coordinate strings again. The result is
    // null when either coordinate is null or is not a number.
    val marker: MarkerOptions?
        get() {
            var markerOptions: MarkerOptions? = null
            try {
                val lat = if (latitude != null) latitude!!.toDouble() else null
                val lng = if (longitude != null) longitude!!.toDouble() else null
                if (lat != null && lng != null) {
                    markerOptions = MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(if (isVip) R.drawable.icon_point_vip else R.drawable.icon_point))
                        .position(LatLng(lat, lng))
                }
            } catch (ignored: Exception) {
            }

            return markerOptions
        }

    // Overwrites address with "street, house" only when both are present and with null otherwise,
    // even if the JSON supplied an address. It also replaces links with a single entry built from
    // link, which drops any parsed links.
    fun init() {
        address = if (house != null && street != null) {
            "$street, $house"
        } else null
        // Needs latitude and longitude or distance already set, since range comes from them.
        calculateRange()
        links = ArrayList()
        link?.let { links.add(Link(it)) }
    }

    // With address null: street "Main" and house "5" give "Main, 5", house "" gives "Main", a
    // house alone gives the house, and nothing gives "".
    fun getAddressString(): String {

        if (address == null) {
            if (street == null) {
                return if (house == null) "" else house!!
            } else {
                if (house == null) {
                    return street!!
                }
                return if (house!!.isEmpty()) {
                    street!!
                } else "$street, $house"
            }
        } else {
            return if (address == null) "" else address!!
        }
    }

    // The server's distance wins. Otherwise the distance runs from the last saved position to the
    // marker, in metres. With neither, range keeps its previous value, 0 on a fresh object.
    private fun calculateRange() {
        if (distance == null && marker != null) {
            // Each !! throws if Preferences has no instance.
            val lastPosition = LatLng(
                    Preferences.getInstance()!!.lastLat.toDouble(),
                    Preferences.getInstance()!!.lastLng.toDouble()
            )
            // Location.distanceBetween writes the distance in metres into res[0].
            val res = FloatArray(1)
            Location.distanceBetween(
                    lastPosition.latitude, lastPosition.longitude,
                    marker!!.position.latitude, marker!!.position.longitude, res)
            // Goes through the range setter, which truncates to whole metres.
            range = res[0].toDouble()
        } else if (distance != null) {
            range = distance!!
        }
    }

    // Workers show their nearest working day from mindate. Companies have their schedule JSON
    // parsed into one line per day. Missing or malformed JSON yields an empty string.
    fun getScheduleString(): String {
        if (isWorker()) {
            // mindate is turned into milliseconds and then into a month-style label after the
            // closest-work-day prefix.
            return if (mindate != null && !mindate!!.isEmpty()) {
                Garnetix.getStr(R.string.closest_work_day) + DateUtil.createUiMonth(DateUtil.getMillis(mindate))
            } else Garnetix.getStr(R.string.entry_not_availale)

        } else {
            try {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<Schedule> at
                // runtime, so Gson builds Schedule objects.
                val type = object : TypeToken<ArrayList<Schedule>>() {}.type

                // Gson returns null for null or empty JSON text, and the elvis turns that into "".
                val schedules: ArrayList<Schedule> = Gson().fromJson(this.schedules, type) ?: return ""

                if (schedules.size == 0) {
                    return ""
                }

                var str = ""

                for (schedule in schedules) {
                    // On a 12-hour device the times pass through AmPmUtils; in 24-hour mode they
                    // are shown as stored.
                    val from = if (Garnetix.is24HourFormat()) schedule.workFrom else AmPmUtils.convertToAmPm(schedule.workFrom)
                    val to = if (Garnetix.is24HourFormat()) schedule.workTo else AmPmUtils.convertToAmPm(schedule.workTo)

                    // Days longer than nine characters get two spaces after the colon. Every line
                    // ends with "\n", e.g. "Monday: 09:00 - 18:00\n".
                    str += schedule.day + (if (schedule.day!!.length > 9) ":  " else ": ") + from + " - " + to + "\n"
                }

                // The list is non-empty here, so the string ends with "\n"; removing that last
                // character leaves the final line without a newline.
                str = str.substring(0, str.length - 1)
                return str
            } catch (ignored: JsonParseException) {

                return ""
            }

        }

    }

    // Works like getScheduleString but shows only one entry.
    fun getSingleSchedule(): String {
        if (isWorker()) {
            return if (mindate != null && !mindate!!.isEmpty()) {
                Garnetix.getStr(R.string.closest_work_day) + DateUtil.createUiMonth(DateUtil.getMillis(mindate))
            } else Garnetix.getStr(R.string.entry_not_availale)

        } else {
            try {
                val type = object : TypeToken<ArrayList<Schedule>>() {}.type

                val schedules: ArrayList<Schedule> = Gson().fromJson(this.schedules, type) ?: return ""

                if (schedules.size == 0) {
                    return ""
                }


                // Takes whichever entry the JSON lists first, whatever its day.
                val schedule = schedules[0]
                val from = if (Garnetix.is24HourFormat()) schedule.workFrom else AmPmUtils.convertToAmPm(schedule.workFrom)
                val to = if (Garnetix.is24HourFormat()) schedule.workTo else AmPmUtils.convertToAmPm(schedule.workTo)

                var str = schedule.day + (if (schedule.day!!.length > 9) ":  " else ": ") + from + " - " + to + "\n"

                // Removes the newline added just above, so the result is one line.
                str = str.substring(0, str.length - 1)
                return str
            } catch (ignored: JsonParseException) {

                return ""
            }

        }

    }

    // For 1234 m this gives "1.23 км" and for 12345 m "12.34 км": the whole kilometres, then the
    // hundreds and tens of the remaining metres, cut (not rounded) to two digits.
    val rangeImMeters: String
        get() = if (rangeMeters < 1000) {
            // A range of 850 shows as "850 м" and a range of 0 as "0 м". For the km form, 1050
            // gives 50/10 = 5, padded to "05", so the result is "1.05 км".
            rangeMeters.toString() + METER
        } else if (rangeMeters >= 1000) {
            (rangeMeters / 1000).toString() + "." + ((rangeMeters % 1000) / 10).toString().padStart(2, '0') + KM
        } else if (rangeMeters == 0) {
            "0"
        } else {
            rangeMeters.toString() + METER
        }

    override fun describeContents(): Int {
        return 0
    }

    // Parcel values carry no names, so createFromParcel must read these in exactly this order.
    // Booleans go as 1 or 0, and nullable nested objects get a 0/1 presence int before their
    // contents.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.link)
        dest.writeString(this.name)
        dest.writeStringList(this.phones)
        dest.writeString(this.latitude)
        // The presence int tells the reader whether Icon.CREATOR has data to read.
        if (this.background == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.background!!.writeToParcel(dest, flags)
        }
        dest.writeString(this.longitude)
        // writeParcelable handles null and records the class, so the reader passes a class loader.
        dest.writeParcelable(this.images, flags)
        dest.writeString(this.schedules)
        dest.writeString(this.mindate)
        dest.writeInt(if (this.isFavorites) 1 else 0)
        dest.writeInt(this.workerID)
        dest.writeFloat(this.rating)
        dest.writeInt(this.reviewsCount)
        dest.writeString(this.description)
        dest.writeParcelable(this.currency, flags)
        dest.writeInt(if (this.canSendMessage) 1 else 0)
        dest.writeString(this.address)
        if (this.clientInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.clientInfo!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (this.isGroupServiceEnabled) 1 else 0)
        dest.writeInt(if (this.isMaster) 1 else 0)
        dest.writeString(this.house)
        dest.writeString(this.street)
        dest.writeString(this.city)
        dest.writeStringList(this.categories)
        // The count comes first so the reader knows how many Link entries follow.
        dest.writeInt(this.links.size)
        for (link in this.links) {
            dest.writeParcelable(link, flags)
        }
        dest.writeStringList(this.features)
        // The flag keeps a null distance apart from 0.0; without distance, calculateRange measures
        // instead.
        if (this.distance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(this.distance!!)
        }
        dest.writeString(this.icon)
        dest.writeString(this.warning)
        dest.writeParcelable(this.titles, flags)
    }

    fun getCompanyLink(): String {
        // Appends "profile/" and the id to the value of Api.getMain() with no separator added, so
        // id 42 adds "profile/42".
        return Api.getMain() + "profile/" + id
    }

    fun getFormatRating(): String {
        // Keeps at most one fraction digit and drops a zero fraction. DecimalFormat rounds
        // half-even and uses the default locale's decimal sign, so 4.25 gives "4.2" and 4.0 gives
        // "4".
        val decimalFormat = DecimalFormat("##.#")
       return decimalFormat.format(rating.toDouble())
    }

    fun addRating(ratingValue: Float) {

        // Running mean computed with the old count. A rating of 4.0 over 3 reviews plus a new 5
        // gives (12 + 5) / 4 = 4.25, and the count becomes 4.
        rating = (rating * reviewsCount + ratingValue) / (reviewsCount + 1)
        reviewsCount += 1
    }

    // Undoes addRating: from 4.25 over 4, removing 5 gives a count of 3 and (17 - 5) / 3 = 4.0.
    fun removeRating(ratingValue: Float) {
        reviewsCount--

        if (reviewsCount == 0) {
            // Removing the last review resets rating to 0 instead of dividing by zero.
            rating = 0f
        } else {
            rating = (rating * (reviewsCount + 1) - ratingValue) /
                    reviewsCount
        }

    }

    fun canSendMessage(): Boolean {
        return canSendMessage
    }

    fun getCategoriesString(): String {
        // List.toString gives "[a, b]"; stripping the brackets gives "a, b", and an empty list
        // gives "".
        var result = categories.toString()
        result = result.replace("[", "")
        result = result.replace("]", "")

        return result
    }

    class Creator : Parcelable.Creator<Company> {
        /**
         * Kotlin evaluates named arguments in the order written, so the reads run in
         * writeToParcel's order. The !! on name and the lists throws if the parcel held null
         * there.
         */
        override fun createFromParcel(source: Parcel): Company {
            return Company(
                id = source.readInt(),
                link = source.readString(),
                name = source.readString()!!,
                phones = source.createStringArrayList()!!,
                latitude = source.readString(),
                background = (if (source.readInt() == 0) null else Icon.CREATOR.createFromParcel(source)),
                longitude = source.readString(),
                images = source.readParcelable(Company::class.java.classLoader),
                schedules = source.readString(),
                mindate = source.readString(),
                isFavorites = source.readInt() != 0,
                workerID = source.readInt(),
                rating = source.readFloat(),
                reviewsCount = source.readInt(),
                description = source.readString(),
                currency = source.readParcelable(Company::class.java.classLoader),
                canSendMessage = source.readInt() != 0,
                address = source.readString(),
                clientInfo = (if (source.readInt() == 0) null else ClientInfo.CREATOR.createFromParcel(source)),
                isGroupServiceEnabled = source.readInt() != 0,
                isMaster = source.readInt() != 0,
                house = source.readString(),
                street = source.readString(),
                city = source.readString(),
                categories = source.createStringArrayList()!!,
                links = ArrayList<Link>().apply { (0 until source.readInt()).forEach { _ -> add(source.readParcelable<Link>(Company::class.java.classLoader)!!) } },
                features = source.createStringArrayList()!!,
                distance = (if (source.readInt() == 0) null else source.readDouble()),
                icon = source.readString(),
                warning = source.readString(),
                titles = source.readParcelable(Company::class.java.classLoader)
            )
        }

        /**
         * Gives the typed array that Android asks for when it unparcels arrays of Company.
         */
        override fun newArray(size: Int): Array<Company?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        private const val COMMA = ", "
        private const val COLON = ": "
        /**
         * Unit suffixes appended by rangeImMeters.
         */
        private const val METER = " м"
        private const val KM = " км"

        @JvmField val CREATOR: Parcelable.Creator<Company> = Creator()
    }


}
