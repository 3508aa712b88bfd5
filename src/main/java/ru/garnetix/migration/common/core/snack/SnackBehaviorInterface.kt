/*
 * Declares three ways to show a snack: text, text with an action button, or a string resource.
 */
package ru.garnetix.migration.common.core.snack

import android.view.View
import androidx.annotation.StringRes

interface SnackBehaviorInterface {

    fun showSnack(message: String)

    fun showSnack(message: String?, button: String, callback: View.OnClickListener)

    fun showSnack(@StringRes message: Int)
}
