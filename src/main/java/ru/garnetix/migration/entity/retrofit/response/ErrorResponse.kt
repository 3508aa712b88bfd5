/*
 * Gson fills error from the body; when the body has no error object, error stays an ApiError with
 * null code and message.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName

/**
 * The error body of the backend: {"error":{"code":"...","message":"..."}}.
 */
class ErrorResponse(
    @SerializedName("error") val error: ApiError = ApiError()
) {

    class ApiError(
        @SerializedName("code") val code: String? = null,
        @SerializedName("message") val message: String? = null
    )
}
