package ru.garnetix.migration.common.core

/**
 * A view shown as a dialog.
 */
interface BaseDialogView : BaseView {

    fun closeDialog()
}
