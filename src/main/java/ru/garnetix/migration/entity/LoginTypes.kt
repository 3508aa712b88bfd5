package ru.garnetix.migration.entity

import com.google.gson.annotations.SerializedName

/**
 * The sign-in providers the server offers for a country.
 */
class LoginTypes(
    @SerializedName("vk") val vk: Boolean = false,
    @SerializedName("google") val google: Boolean = false,
    @SerializedName("facebook") val facebook: Boolean = false,
    @SerializedName("phone") val phone: Boolean = false
)
