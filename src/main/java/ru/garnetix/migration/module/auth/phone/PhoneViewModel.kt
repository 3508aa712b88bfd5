package ru.garnetix.migration.module.auth.phone

import ru.garnetix.migration.common.core.BaseViewModel

class PhoneViewModel : BaseViewModel<PhoneVmView>() {

    /**
     * The code the server gave for the social account; handed on to the confirmation screen.
     */
    var code: String? = null

    /**
     * Loads the country codes, keeps them in the repository for later PhoneViews and hands them
     * to the view.
     */
    override fun init() {
        executeQuery(repository.getMobileCodeApiCall().singleOrError(),
                {
                    repository.mobileCodes = it.data
                    view.updateView(it.data)
                }, { onError(it) })
    }

    fun checkRegistration(phone: String) {
        executeQuery(repository.checkRegistration(phone),
                { view.showConfirmFragment(phone, code) },
                { onError(it) })
    }
}
