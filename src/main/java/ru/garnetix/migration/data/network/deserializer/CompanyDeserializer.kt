/*
 * Turns one company JSON object into a Company for Gson. Each optional field is read only when its
 * key is present; otherwise the field keeps its default. deserialize builds the Company from id
 * and name, sets scalar fields directly, and parses nested objects with RetrofitManager.gson. It
 * then calls the private readers for images, currency, schedule, titles, address and master flags.
 * company.init() runs last, after every field has been set.
 */
package ru.garnetix.migration.data.network.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.lang.reflect.Type
import ru.garnetix.entity.ClientInfo
import ru.garnetix.migration.data.network.RetrofitManager
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Currency
import ru.garnetix.migration.entity.Icon
import ru.garnetix.migration.entity.Images
import ru.garnetix.migration.entity.Titles

class CompanyDeserializer : JsonDeserializer<Company> {
    /**
     * A null element yields a null Company; id and name are read without checks, so input lacking
     * either fails here.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Company? {
        val aJson = json?.asJsonObject
        val categories = ArrayList<String>()

        if (aJson == null) {
            return null
        }

        val company = Company(
                id = aJson["id"].asInt,
                name = aJson["name"].asString)

        // lat and lng are skipped both when the key is absent and when it holds JSON null.
        if (aJson["lat"] != null && !aJson["lat"].isJsonNull) {
            company.latitude = aJson["lat"]?.asString
        }
        if (aJson["lng"] != null && !aJson["lng"].isJsonNull) {
            company.longitude = aJson["lng"]?.asString
        }

        if (aJson["icon"] != null) {
            company.icon = aJson["icon"].asString
        }
        if (aJson["background"] != null) {
            // Nested objects are turned back into JSON text and parsed again with the shared Gson
            // instance.
            company.background = RetrofitManager.gson.fromJson<Icon>(aJson["background"].asJsonObject.toString(), Icon::class.java)
        }
        if (aJson["client_info"] != null) {
            company.clientInfo =
                    RetrofitManager.gson.fromJson<ClientInfo>(aJson["client_info"].asJsonObject.toString(), ClientInfo::class.java)
        }
        if (aJson["description"] != null) {
            company.description = aJson["description"].asString
        }
        company.isFavorites = aJson["infav"]?.asBoolean == true
        // rating falls back to ratings when it is missing or 0: {"rating":0,"ratings":4.5} gives
        // 4.5, {"rating":3} gives 3, and {} gives 0.
        company.rating = aJson["rating"]?.asFloat ?: 0f
        if (company.rating == 0f) {
            company.rating = aJson["ratings"]?.asFloat ?: 0f
        }

        company.categories = categories
        company.images = readImages(aJson)
        company.currency = readCurrency(aJson)
        company.schedules = readSchedule(aJson)
        company.titles = readTitles(aJson)
        // A missing key still passes this test and sets warning to null, while an explicit JSON
        // null leaves warning unchanged.
        if (aJson["warning"] != JsonNull.INSTANCE) {
            company.warning = aJson["warning"]?.asString
        }

        aJson["categories"]?.asJsonArray?.forEach {
            categories += it.asString
        }

        aJson["phones"]?.asJsonArray?.forEach {
            val phone = it.asString
            // A phone is added only if the Company already holds a phones list.
            company.phones?.add(phone)

        }
        // The mere presence of group_services enables the flag, whatever value it holds.
        if (aJson["group_services"] != null) {
            company.isGroupServiceEnabled = true
        }

        // readAddress and readMaster write into company directly instead of returning values.
        readAddress(aJson, company)
        readMaster(aJson, company)

        company.init()
        return company
    }

    /**
     * A string image is used for both sizes, and an object passes its thumb and origin values to
     * the Images constructor. A missing image key gives default Images.
     */
    private fun readImages(aJson: JsonObject): Images {
        var images = Images()
        if (aJson["image"] == null) {
            return images
        }

        if (aJson["image"].isJsonPrimitive) {
            images.bigImage = aJson["image"].asString
            images.smallImage = aJson["image"].asString
        } else {
            val imageObject = aJson["image"].asJsonObject
            images = Images(
                    imageObject["thumb"]?.asString,
                    imageObject["origin"]?.asString
            )
        }
        return images
    }

    /**
     * Only an array schedule is kept, as its JSON text; a missing or non-array value gives an
     * empty string.
     */
    private fun readSchedule(aJson: JsonObject): String {
        if (aJson["schedule"] == null) {
            return ""
        }

        var schedule = ""
        if (aJson["schedule"].isJsonArray) {
            schedule = aJson["schedule"].asJsonArray.toString()
        }

        return schedule
    }

    /**
     * Both currency and titles return null when their key is absent, and missing subkeys become
     * null fields.
     */
    private fun readCurrency(aJson: JsonObject): Currency? {
        var currency: Currency? = null
        if (aJson["currency"] != null) {
            currency = Currency(
                    aJson["currency"].asJsonObject["id"]?.asString,
                    aJson["currency"].asJsonObject["abbr"]?.asString,
                    aJson["currency"].asJsonObject["title"]?.asString)
        }
        return currency
    }

    private fun readTitles(aJson: JsonObject): Titles? {
        var titles: Titles? = null
        if (aJson["titles"] != null) {
            titles = Titles(
                    aJson["titles"].asJsonObject["service"]?.asString,
                    aJson["titles"].asJsonObject["services"]?.asString,
                    aJson["titles"].asJsonObject["resource"]?.asString,
                    aJson["titles"].asJsonObject["resources"]?.asString,
                    aJson["titles"].asJsonObject["group"]?.asString,
                    aJson["titles"].asJsonObject["groups"]?.asString
            )
        }
        return titles
    }

    // A company with a master id is always treated as a master
    private fun readMaster(aJson: JsonObject, company: Company) {
        // is_freelancer, when present, replaces isMaster, and master_id then overrides both.
        // {"isMaster":true,"is_freelancer":false} gives false, while adding "master_id":7 gives
        // true with workerID 7.
        var master = aJson["isMaster"]?.asBoolean ?: false

        if (aJson["is_freelancer"] != null) {
            master = aJson["is_freelancer"]?.asBoolean ?: false
        }
        if (aJson["master_id"] != null) {
            company.workerID = aJson["master_id"]?.asInt ?: 0
            master = true
        }

        company.isMaster = master
    }

    private fun readAddress(aJson: JsonObject, aCompany: Company) {
        if (aJson["city"] != null) {
            aCompany.city = aJson["city"]?.asString
        }
        if (aJson["street"] != null) {
            aCompany.street = aJson["street"]?.asString
        }
        if (aJson["house"] != null && !aJson["house"].isJsonNull) {
            aCompany.house = aJson["house"]?.asString
        }
        // address is read after house, so when both keys exist, house ends up holding the address
        // value.
        if (aJson["address"] != null) {
            aCompany.house = aJson["address"]?.asString
        }
    }

}
