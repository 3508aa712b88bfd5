package ru.garnetix.migration.module.navigation

import android.os.Bundle
import ru.garnetix.migration.common.core.BaseView
import ru.garnetix.migration.common.core.BaseViewModel

class NavigationViewModel : BaseViewModel<BaseView>() {

    /**
     * The request code of the page shown.
     */
    var currentPage: Int = 0

    /**
     * The arguments the current page was opened with.
     */
    var pageArgs: Bundle? = null
}
