package ru.garnetix.migration.common.core

import android.view.View
import androidx.annotation.StringRes

/**
 * What a host activity offers its screens: snacks, the progress dialog and the progress bar.
 */
interface Root {

    fun showSnack(message: String)

    fun showSnack(message: String?, button: String, callback: View.OnClickListener)

    fun showSnack(@StringRes message: Int)

    fun showProgressDialog()

    fun hideProgressDialog()

    fun showProgressBar()

    fun hideProgressBar()
}
