/*
 * Backs the welcome screen: init loads the login types for the saved country into
 * providerLoginTypes for data binding, click handlers pass straight back to WelcomeView commands,
 * and sendSocialTokenToServer exchanges a provider token for a user. Each handler calls view
 * directly, so a view must be attached first.
 */
package ru.garnetix.migration.module.auth.welcome

import androidx.lifecycle.MutableLiveData

import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.data.network.appservices.SendDeviceTokenService
import ru.garnetix.migration.entity.LoginTypes
import ru.garnetix.preferences.Preferences

class WelcomeViewModel : BaseViewModel<WelcomeView>(), WelcomeInterface {

    val providerLoginTypes: MutableLiveData<LoginTypes?> = MutableLiveData()


    /**
     * On success the progress dialog is hidden and the result posted; failures are handed to
     * onGlobalError.
     */
    override fun init() {
        showProgressDialog()
        val countryCode = Preferences.getInstance().checkedCountryCode
        executeQuery(repository.getLoginTypes(countryCode, "android", "109", "garnetix.stylagin"),
                {
                    hideProgressDialog()
                    providerLoginTypes.postValue(it.data)
                }, { onGlobalError(it) })
    }


    override fun sendSocialTokenToServer(token: String, networkName: String) {
        view.showProgressBar()
        executeQuery(repository.addSocialTokenApiCall(networkName, token, "1"),
                {
                    // A positive id means a known user: save the response, start device-token
                    // sending and open the main activity; otherwise the phone screen opens with
                    // the returned code.
                    if (it.data.id > 0) {
                        Preferences.getInstance().setUserResponse(it)
                        SendDeviceTokenService.start()
                        view.openBeautyActivity()
                    } else {
                        view.openPhoneFragment(it.data.code)
                        view.hideProgressBar()
                    }

                },
                { onError(it) })
    }


    override fun onVkClick() {
        view.openVkAuthDialog()
    }



    override fun onPhoneClick() {
        view.openOldAuthorization()
    }

    override fun onGoogleClick() {
        view.openGoogleAuthDialog()
    }

    override fun onFacebookClick() {
        view.openFacebookAuthDialog()
    }

    override fun onTermsOfUseClick() {
        view.openTermsOfUse()
    }


}
