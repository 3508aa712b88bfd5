/*
 * Click and token actions that the welcome view model exposes to its view.
 */
package ru.garnetix.migration.module.auth.welcome

interface WelcomeInterface {


    fun onVkClick()

    fun onPhoneClick()

    fun onGoogleClick()

    fun onFacebookClick()

    fun onTermsOfUseClick()

    fun sendSocialTokenToServer(token: String, networkName: String)
}
