/*
 * Tells the server the app came to the foreground, but only when the stored preferences mark the
 * user as authenticated and hold a non-empty token. The call runs on the io scheduler and its
 * result or error is ignored. The local CompositeDisposable is disposed in either callback, which
 * releases the one-shot subscription.
 */
package ru.garnetix.migration.data.network.appservices

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.preferences.Preferences

object AppForegroundService {

    @JvmStatic
    fun start() {
        // Both conditions are required; if either fails, start returns without any network call.
        if (Preferences.getInstance().isUserAuthenticated
                && !TextUtils.isEmpty(Preferences.getInstance().token)) {
            val repository = RepositoryImpl.getInstance()
            val disposables = CompositeDisposable()
            disposables.add(
                    repository.doAppInForegroundApiCall()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { disposables.dispose() },
                                    { disposables.dispose() }
                            )
            )
        }
    }
}
