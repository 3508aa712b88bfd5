/*
 * Wraps the group service the server sends under its data key.
 */
package ru.garnetix.ui.groupService.model

import com.google.gson.annotations.SerializedName

class GroupServiceResponse(
    @SerializedName("data") val data: GroupService
)
