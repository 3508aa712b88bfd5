/*
 * Reads the reply's success flag, false when the field is absent.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName

class SuccessResponse(
    @SerializedName("success") val success: Boolean = false
)
