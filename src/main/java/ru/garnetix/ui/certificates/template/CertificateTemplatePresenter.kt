/*
 * Loads one certificate template from the repository on an IO thread and delivers it on the main
 * thread to whichever view is attached. onAttach stores the view. onDetach disposes pending
 * requests through the CompositeDisposable and drops the view, so no result reaches a detached
 * screen. Every view call is null-safe, so nothing is sent while no view is attached.
 */
package ru.garnetix.ui.certificates.template

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ru.garnetix.migration.common.core.error.RestError
import ru.garnetix.migration.data.RepositoryImpl

class CertificateTemplatePresenter : CertificateTemplateMvpPresenter<CertificateTemplateMvpView> {

    private var view: CertificateTemplateMvpView? = null

    private val compositeDisposable = CompositeDisposable()

    override fun onAttach(view: CertificateTemplateMvpView) {
        this.view = view
    }

    /**
     * On success the view gets the template, then draws it with the template's default
     * background. An error goes to the view's showError.
     */
    override fun getTemplate(companyId: Int, templateId: Int) {
        compositeDisposable.add(
            RepositoryImpl.getInstance().getCertificateTemplate(companyId, templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val data = response.data
                    view?.setTemplateData(data)
                    view?.showContent()
                    // Null when the template has no backgrounds or no default one. The view
                    // receives that null.
                    view?.setBackgroundCertificate(data.backgrounds?.default?.imageUrl)
                }, { e ->
                    view?.showError(RestError.from(e))
                })
        )
    }

    override fun onDetach() {
        compositeDisposable.clear()
        view = null
    }
}
