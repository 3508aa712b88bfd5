/*
 * Calls the template presenter makes on its screen. The background URL may be null.
 */
package ru.garnetix.ui.certificates.template

import ru.garnetix.migration.common.core.BaseView
import ru.garnetix.model.CertificateTemplateForm

interface CertificateTemplateMvpView : BaseView {

    fun setBackgroundCertificate(url: String?)

    fun showContent()

    fun setTemplateData(template: CertificateTemplateForm)
}
