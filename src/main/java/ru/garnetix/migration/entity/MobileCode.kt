package ru.garnetix.migration.entity

import com.google.gson.annotations.SerializedName

/**
 * A country's phone code with the number lengths it allows: limit is the fewest digits after the
 * code, limitMax the most digits of the whole number, code included.
 */
class MobileCode(
    @SerializedName("tag") val tag: String = "",
    @SerializedName("code") val code: String = "",
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("limit_max") val limitMax: Int = 0
) {

    /**
     * The code's digits alone: "+7" gives "7".
     */
    val clearCode: String
        get() = code.filter { it.isDigit() }
}
