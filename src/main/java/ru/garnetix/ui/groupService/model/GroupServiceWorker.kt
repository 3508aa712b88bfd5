/*
 * A worker's name and photo URL, each null when missing.
 */
package ru.garnetix.ui.groupService.model

import com.google.gson.annotations.SerializedName

class GroupServiceWorker(
    @SerializedName("name") var name: String? = null,
    @SerializedName("photo") var photo: String? = null
)
