/*
 * Wraps the login providers in data, which stays null when the reply has none.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName
import ru.garnetix.migration.entity.LoginTypes

class LoginTypesResponse(
    @SerializedName("data") val data: LoginTypes? = null
)
