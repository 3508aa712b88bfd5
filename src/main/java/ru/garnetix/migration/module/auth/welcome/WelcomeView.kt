/*
 * Navigation and sign-in dialog commands the welcome view model sends to its fragment, plus
 * base-view and error-listener contracts.
 */
package ru.garnetix.migration.module.auth.welcome

import ru.garnetix.migration.common.ErrorView
import ru.garnetix.migration.common.core.BaseView

interface WelcomeView : BaseView, ErrorView.ErrorListener {

    fun openBeautyActivity()
    fun openPhoneFragment(code:String)
    fun openOldAuthorization()
    fun openTermsOfUse()
    fun openVkAuthDialog()
    fun openGoogleAuthDialog()
    fun openFacebookAuthDialog()

}
