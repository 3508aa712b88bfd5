package ru.garnetix.migration.common.core

import android.os.Bundle
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.garnetix.migration.common.core.error.RestError
import ru.garnetix.migration.data.RepositoryImpl

/**
 * Base of the screens' view models. The screen hands itself in through setView and its host
 * activity through setRoot before init runs.
 */
abstract class BaseViewModel<V : BaseView> : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private var root: Root? = null
    private var currentView: V? = null

    /**
     * The screen; set by setView before init.
     */
    val view: V
        get() = currentView!!

    val repository: RepositoryImpl
        get() = RepositoryImpl.getInstance()

    fun setView(view: V) {
        currentView = view
    }

    fun setRoot(root: Root?) {
        this.root = root
    }

    open fun init() {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun onSaveState(outState: Bundle) {
    }

    open fun restore(savedState: Bundle) {
    }

    /**
     * Runs the query on the io scheduler and answers on the main thread; any failure reaches
     * onError as a RestError. The request is cancelled by cancelAllRequests.
     */
    fun <T : Any> executeQuery(query: Single<T>, onSuccess: (T) -> Unit, onError: (RestError) -> Unit) {
        compositeDisposable.add(
            query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(RestError.from(it)) })
        )
    }

    fun cancelAllRequests() {
        compositeDisposable.clear()
    }

    /**
     * An error that concerns the whole screen; the wait ends and the screen shows it.
     */
    fun onGlobalError(e: RestError) {
        hideProgressDialog()
        view.hideProgressBar()
        view.showGlobalError(e)
    }

    /**
     * An error of one action; the wait ends and the screen shows it.
     */
    fun onError(e: RestError) {
        hideProgressDialog()
        view.hideProgressBar()
        view.showError(e)
    }

    fun showProgressDialog() {
        root?.showProgressDialog()
    }

    fun hideProgressDialog() {
        root?.hideProgressDialog()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
