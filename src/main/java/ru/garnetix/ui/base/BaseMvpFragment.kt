package ru.garnetix.ui.base

import ru.garnetix.Garnetix
import ru.garnetix.migration.common.core.BaseAppFragment

/**
 * Base of the screens that keep their logic in a presenter.
 */
abstract class BaseMvpFragment : BaseAppFragment() {

    fun hideKeyboard() {
        Garnetix.hideKeyboard(activity)
    }
}
