/*
 * The catalog reply: an error flag and optional data whose company list stays empty when the field
 * is absent.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName
import ru.garnetix.migration.entity.Company

class CatalogResponse(
    @SerializedName("isError") val isError: Boolean = false,
    @SerializedName("data") val data: Data? = null
) {

    class Data(
        @SerializedName("catalog") val catalog: List<Company> = emptyList()
    )
}
