package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName

/**
 * The latest version of the app; critical means the installed one must be updated.
 */
class AppVersionResponse(
    @SerializedName("data") val data: Data = Data()
) {

    class Data(
        @SerializedName("version") val version: Int = 0,
        @SerializedName("critical") val critical: Boolean = false
    )
}
