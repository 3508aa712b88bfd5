package ru.garnetix.ui.groupService.groupServiceItem

import ru.garnetix.migration.common.core.BaseView
import ru.garnetix.ui.groupService.model.GroupService

/**
 * showProgressBar and hideProgressBar come from BaseView.
 */
interface GroupServiceMvpView : BaseView {

    fun updateView(groupService: GroupService)
}
