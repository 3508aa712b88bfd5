package ru.garnetix.migration.module.auth.lang

import androidx.annotation.DrawableRes

/**
 * One row of the language list: id is the stored app language, lang the short label shown.
 */
data class LangItem(val id: String, val lang: String, @DrawableRes val langIcon: Int)
