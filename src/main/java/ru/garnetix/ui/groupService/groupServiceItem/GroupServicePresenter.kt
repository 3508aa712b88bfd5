/*
 * Fetches one group service by company and service id on an IO thread and hands it to the attached
 * view on the main thread, with the progress bar shown while it loads. onAttach stores the view.
 * onDetach disposes pending requests and drops the view, so no result reaches a detached screen.
 */
package ru.garnetix.ui.groupService.groupServiceItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ru.garnetix.migration.common.core.error.RestError
import ru.garnetix.migration.data.RepositoryImpl

class GroupServicePresenter : GroupServiceMvpPresenter<GroupServiceMvpView> {

    private var view: GroupServiceMvpView? = null

    private val compositeDisposable = CompositeDisposable()

    override fun onAttach(view: GroupServiceMvpView) {
        this.view = view
    }

    /**
     * Loads the service with the progress bar shown; the result goes to updateView, an error to
     * the view's showError. The progress bar is hidden either way.
     */
    override fun init(companyId: Int, serviceId: Int) {
        // Shown before subscribing. With no view attached nothing shows, though the request still
        // runs.
        view?.showProgressBar()
        compositeDisposable.add(
            RepositoryImpl.getInstance().getGroupServiceItem(companyId, serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view?.hideProgressBar()
                    view?.updateView(response.data)
                }, { e ->
                    view?.hideProgressBar()
                    view?.showError(RestError.from(e))
                })
        )
    }

    override fun onDetach() {
        compositeDisposable.clear()
        view = null
    }
}
