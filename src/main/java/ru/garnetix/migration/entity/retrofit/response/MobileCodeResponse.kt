/*
 * Wraps the list of country phone codes, empty when data is absent.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName
import ru.garnetix.migration.entity.MobileCode

class MobileCodeResponse(
    @SerializedName("data") val data: List<MobileCode> = emptyList()
)
