package ru.garnetix.migration.common.core.error

import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.HttpException
import ru.garnetix.migration.entity.retrofit.response.ErrorResponse

/**
 * A failed request: the server's message and code when its error body has them, the HTTP status
 * for an HTTP error.
 */
class RestError(message: String?, val code: String? = null, val httpCode: Int = 0) : Throwable(message) {

    companion object {

        /**
         * An HTTP error's body is read as {"error":{"code","message"}}; any other failure keeps
         * its own message.
         */
        @JvmStatic
        fun from(e: Throwable): RestError {
            if (e is RestError) return e
            if (e is HttpException) {
                val body = e.response()?.errorBody()?.string()
                val error = try {
                    Gson().fromJson(body, ErrorResponse::class.java)?.error
                } catch (_: JsonParseException) {
                    null
                }
                return RestError(error?.message ?: e.message(), error?.code, e.code())
            }
            return RestError(e.message)
        }
    }
}
