package ru.garnetix.migration.entity.retrofit.request

import com.google.gson.annotations.SerializedName

/**
 * Sent as the JSON body of catalog/. Null lists are left out of the body.
 */
class CatalogRequest(
    @SerializedName("city_id") val cityId: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("categories") val categories: List<Int>?,
    @SerializedName("districts") val districts: List<Int>?,
    @SerializedName("metros") val metros: List<Int>?,
    @SerializedName("limit") val limit: Int
)
