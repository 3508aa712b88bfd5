/*
 * One tag of a group service. Its name stays null when absent.
 */
package ru.garnetix.ui.groupService.model

import com.google.gson.annotations.SerializedName

class GroupServiceTag(
    @SerializedName("name") var name: String? = null
)
