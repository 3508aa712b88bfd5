/*
 * Call onAttach before getTemplate, and onDetach when the view goes away.
 */
package ru.garnetix.ui.certificates.template

interface CertificateTemplateMvpPresenter<V : CertificateTemplateMvpView> {

    fun onAttach(view: V)

    fun getTemplate(companyId: Int, templateId: Int)

    fun onDetach()
}
