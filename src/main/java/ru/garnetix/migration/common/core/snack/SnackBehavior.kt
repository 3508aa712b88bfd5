/*
 * Backs each showSnack overload with a long Material Snackbar on root; the overloads differ only
 * in where the text comes from and whether an action button is added.
 */
package ru.garnetix.migration.common.core.snack

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows snacks on the given view.
 */
class SnackBehavior(private val root: View) : SnackBehaviorInterface {

    override fun showSnack(message: String) {
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnack(message: String?, button: String, callback: View.OnClickListener) {
        // A null message becomes an empty text.
        Snackbar.make(root, message ?: "", Snackbar.LENGTH_LONG).setAction(button, callback).show()
    }

    override fun showSnack(message: Int) {
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }
}
