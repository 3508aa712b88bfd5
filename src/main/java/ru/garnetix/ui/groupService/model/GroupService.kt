package ru.garnetix.ui.groupService.model

import com.google.gson.annotations.SerializedName

import ru.garnetix.migration.entity.Currency

/**
 * A group service as the server sends it. cost is the server's text of the price; with
 * costFloating it is a lower bound.
 */
class GroupService(
    @SerializedName("name") var name: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("disable") var disable: Boolean = false,
    @SerializedName("image") var image: String? = null,
    @SerializedName("cost_floating") var costFloating: Boolean = false,
    @SerializedName("cost") var cost: String? = null,
    @SerializedName("tags") var tags: List<GroupServiceTag> = emptyList(),
    @SerializedName("description") var description: String? = null,
    @SerializedName("workers") var workers: List<GroupServiceWorker> = emptyList()
) {
    @SerializedName("currency")
    lateinit var currency: Currency
}
