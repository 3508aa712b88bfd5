package ru.garnetix.migration.util

import android.app.Dialog
import android.view.WindowManager

object KeyboardUtil {

    /**
     * Opens the soft keyboard together with the dialog's window.
     */
    @JvmStatic
    fun showKeyboardFromDialog(dialog: Dialog?) {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
