/*
 * Sends the stored device token to the user/device/ endpoint as a one-shot call, but only when a
 * device token is stored. The form fields come from params, which is rebuilt from preferences on
 * every read, so each start sends the current values. The subscription is disposed in both the
 * success and error callbacks, and the outcome is otherwise ignored.
 */
package ru.garnetix.migration.data.network.appservices

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.preferences.Preferences

object SendDeviceTokenService {

    @JvmStatic
    fun start() {
        if (!TextUtils.isEmpty(Preferences.getInstance().deviceToken)) {
            val repository = RepositoryImpl.getInstance()
            val disposables = CompositeDisposable()
            disposables.add(
                    repository.doSendDeviceTokenApiCall(Api.auth + "user/device/", params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { disposables.dispose() },
                                    { disposables.dispose() }
                            )
            )
        }
    }

    private val params: Map<String, String>
        get() {
            val token = Preferences.getInstance().token
            val deviceToken = Preferences.getInstance().deviceToken
            val uuid = Preferences.getInstance().uuid
            val params = HashMap<String, String>()
            // A missing user token is still sent, as an empty user_token field, rather than
            // dropped.
            params["user_token"] = token ?: ""
            // source, app and version are fixed literals sent with every call.
            params["source"] = "android"
            params["app"] = "garnetix.stylagin"
            params["version"] = "109"
            params["device_token"] = deviceToken
            params["uuid"] = uuid
            return params
        }
}
