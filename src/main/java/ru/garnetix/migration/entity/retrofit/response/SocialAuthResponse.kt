package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName

/**
 * A known social account comes back with its id (above 0) and user token; an unknown one with id 0
 * and the code that continues sign-up on the phone screen.
 */
class SocialAuthResponse(
    @SerializedName("data") val data: Data = Data()
) {

    class Data(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("token") val token: String? = null,
        @SerializedName("code") val code: String = ""
    )
}
