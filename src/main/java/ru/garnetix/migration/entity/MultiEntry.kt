package ru.garnetix.migration.entity

import com.google.gson.annotations.SerializedName

/**
 * Entries booked together for one visit time.
 */
class MultiEntry(
    @SerializedName("entries") val entries: ArrayList<Entry> = ArrayList()
)
