package ru.garnetix.migration.common

import ru.garnetix.migration.common.core.BaseView
import ru.garnetix.migration.common.core.BaseViewModel

/**
 * The view model of a screen that loads nothing through one.
 */
class BlankViewModel : BaseViewModel<BaseView>()
